/*
 * Fetches the first page of comments (page 1, 20 rows, non-dynamic) for a target and, once the
 * JSON parses, hands it to a CommentLayout through bind, reporting progress through
 * CommentCallback. No request is made unless both the id and the type are non-empty, and a failed
 * request only shows a toast without calling the callback.
 */
package com.zenbevia.android.common_business_module.comment.moudle;

import com.google.gson.Gson;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.CommentListBean;
import com.zenbevia.android.common_business_module.comment.ui.CommentLayout;
import com.zenbevia.android.data.CommentApi;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

public class CommentLoader {

    //默认加载第一页
    public static void load(BaseActivity activity,String targetId, String targetType, CommentLayout commentLayout, CommentCallback callback) {
        if (CommonUtils.isNotEmpty(targetId) && CommonUtils.isNotEmpty(targetType)) {
            CommentApi.getCommentPage(activity, false, targetType, targetId, 1, 20, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception arg0) {
                    CommonUtils.showToast(activity, "获取评论列表失败~");
                }

                @Override
                public void onFinished(String response) throws Exception {
                    CommentListBean comment = new Gson().fromJson(response, CommentListBean.class);
                    if (comment != null) {
                        // onReady(true) fires before bind, so the caller hears that comments exist
                        // even if the layout never reports a total; a null parse result skips both
                        // calls.
                        callback.onReady(true);
                        commentLayout.bind(targetId, targetType, comment, new CommentLayout.CommentListener() {
                            @Override
                            public void onSuccess(CommentListBean data) {
                                // The total arrives as a string and is forwarded only when
                                // present; how non-numeric text is parsed is up to
                                // CommonUtils.parseLong.
                                if (data != null && data.getTotal() != null) {
                                    callback.onTotal(CommonUtils.parseLong(data.getTotal()));
                                }
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * onReady comes once, when the first page parses; onTotal comes whenever the bound layout
     * reports loaded data that carries a total.
     */
    public interface CommentCallback {
        void onReady(boolean ready); //是否加载了评论

        void onTotal(long total);
    }
}
