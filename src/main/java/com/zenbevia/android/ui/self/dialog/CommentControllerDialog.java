/*
 * Bottom action sheet for a single comment, offering copy, delete and cancel. One shared click
 * listener handles all three and ends every click by dismissing this dialog. Delete is confirmed
 * through an AskAgainDialog, and only on confirm is CommentApi.deleteComment called. Its outcome
 * goes to the CommentActionListener passed to setActionListener.
 */
package com.zenbevia.android.ui.self.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.data.CommentApi;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

public class CommentControllerDialog extends SongActionDialog {


    public interface CommentActionListener{
        void onFailed();
        void onSuccess();
    }
    /**
     * Serves as the context for the clipboard, toasts, the confirmation dialog and the API call.
     */
    BaseActivity activity5;
    private String commentId;
    private String content;
    View cancelView;
    View deleteView;
    View copyView;
    public CommentActionListener listener;
    public CommentControllerDialog(BaseActivity activity, String commentId,String content) {
        super(activity, R.style.loading_dialog);
        this.activity5 = activity;
        this.commentId = commentId;
        this.content = content;
    }

    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view1) {
            // Cancel has no case of its own and falls through to the dismiss below.
            switch (view1.getId()){
                case R.id.comment_copy:

                    ClipboardManager cm = (ClipboardManager) activity5.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText(null, content));
                    CommonUtils.showToast(activity5,"内容已复制");
                    break;
                case R.id.comment_delete:
                    // Built on the activity rather than on this dialog, because this dialog
                    // dismisses right after. deleteComment therefore runs once this sheet is
                    // already gone.
                    new AskAgainDialog(activity5, "确定删除评论？", new AskAgainDialog.AskAgainCallback() {
                        @Override
                        public void onConfirm() {
                            deleteComment();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                    break;
            }
            CommentControllerDialog.this.dismiss();
        }
    };

    private void initViews(){
        cancelView = findViewById(R.id.cancle);
        deleteView = findViewById(R.id.comment_delete);
        copyView = findViewById(R.id.comment_copy);

        cancelView.setOnClickListener(actionClickListener);
        deleteView.setOnClickListener(actionClickListener);
        copyView.setOnClickListener(actionClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_controller);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * listener is called without a null check in both outcomes, so setActionListener must be
     * called before a delete can be confirmed.
     */
    private void deleteComment(){
        CommentApi.deleteComment(activity5, this.commentId, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                listener.onFailed();
            }

            @Override
            public void onFinished(String json) throws Exception {
                super.onFinished(json);
                listener.onSuccess();
            }
        });
    }

    public void setActionListener(CommentActionListener listener) {
        this.listener = listener;
    }
}
