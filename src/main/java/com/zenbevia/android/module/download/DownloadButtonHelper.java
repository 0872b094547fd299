/*
 * Binds download buttons for scores and songs to their stored download state and starts downloads.
 * The load-and-bind methods fetch content by id through ListApi.fetchListWithCache and parse it
 * with Gson. Only when error is "0" and the data has a non-empty id do they call the bind methods;
 * any other result goes to the callback's own onError. The bind methods read
 * DownloadDao.queryStatus and set the icon, text and click listener. The listener classes of this
 * package then call back into downloadSongWithPermission, or into the bind methods to redraw after
 * a record is deleted. Score paths use "29" and song paths "21" for every fetch, status query,
 * enqueue and record call.
 */
package com.zenbevia.android.module.download;

import android.Manifest;
import android.content.ContentResolver;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.bean.gson.score.content.ScoreDataBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.song.content.SongDataBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.data.ListApi;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.zyq.easypermission.b_2;
import com.zyq.easypermission.f_2;

import anim.LoveAnimUtils;
import permission.PermissionRationale;

public class DownloadButtonHelper {

    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String NO_TYPE = "";

    /**
     * Fetches the score for bean's id asynchronously, so the button keeps whatever state it had
     * until a valid response arrives; all binding is then left to bindScoreDownloadButton.
     */
    public static void loadAndBindScoreButton(ImageView iv, TextView tv, View v, BaseActivity activity, ContentBean bean, View.OnClickListener listener) {
        ListApi.fetchListWithCache(activity, "29", bean.getId(), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String content) throws Exception {
                ScoreDataBean result = new Gson().fromJson(content, ScoreDataBean.class);
                // A null parse, a missing error field or any error other than "0" falls through to
                // onError below, and so does a data object with an empty id.
                if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                    ScoreBean bean = result.getData();
                    if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
                        bindScoreDownloadButton(iv, tv, v, activity, bean, listener);
                        return;
                    }
                }
                // Calling onError directly gives bad payloads the same handling as a failed fetch.
                onError(new Exception());
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "");
            }
        });
    }

    /**
     * Each call sets a new listener on v, replacing the previous one, so calling it again after a
     * record changes refreshes the button from the status queried now.
     */
    public static void bindScoreDownloadButton(ImageView iv, TextView tv, View v, BaseActivity activity, ScoreBean bean, View.OnClickListener listener) {
        int status = DownloadDao.queryStatus(activity, bean.getId(), "29");
        switch (status) {
            case 0: //未下载
                tv.setText("");
                iv.setImageResource(R.drawable.do_download);
                // v is stored so the listener can hand it to the caller's listener after
                // enqueueing, whatever view was clicked.
                v.setOnClickListener(new ScoreDownloadClickListener(bean, activity, listener, v));
                break;
            case 1: //下载中
            // Status 2 is handled exactly like 1: the icon stays the download one and a click only
            // shows the in-progress tip.
            case 2:
                tv.setText("");
                iv.setImageResource(R.drawable.do_download);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showTip(activity, activity.getString(R.string.d_state_ing));
                    }
                });
                break;
            case 3: //已下载
                tv.setText("");
                iv.setImageResource(R.drawable.do_download_ed);
                // A downloaded score opens a confirmation dialog whose confirm deletes the record
                // and rebinds through this method.
                v.setOnClickListener(new ScoreDownloadDialogClickListener(activity, bean, iv, tv, v, listener));
                break;
            // Any other status leaves the icon, text and earlier listener untouched.
            default:
                break;
        }
    }

    /**
     * Same fetch and checks as the score variant; it binds with mode 0 and no product, so a click
     * on a not-downloaded song downloads at once without a paid-state lookup, and icons 0 select
     * the default drawables.
     */
    public static void loadAndBindSongButton(ImageView iv, TextView tv, View v, BaseActivity activity, ContentBean bean, View.OnClickListener listener) {
        ListApi.fetchListWithCache(activity, "21", bean.getId(), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String content) throws Exception {
                SongDataBean result = new Gson().fromJson(content, SongDataBean.class);
                if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                    SongBean bean = result.getData();
                    if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
                        bindSongDownloadButton(iv, tv, v, activity, bean, listener, 0, 0, 0, null);
                        return;
                    }
                }
                onError(new Exception());
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "");
            }
        });
    }

    /**
     * For callers that already hold a SongBean; mode -1 makes SongLockClickListener fall through
     * to the PaidStateHelper lookup before any download.
     */
    public static void bindSongButton(ImageView iv, TextView tv, View v, BaseActivity activity, SongBean bean, View.OnClickListener listener, int edIcon, int defaultIcon) {
        bindSongDownloadButton(iv, tv, v, activity, bean, listener, edIcon, defaultIcon, -1, null);
    }

    /**
     * edIcon and defaultIcon are drawable ids where 0 means the built-in icons; mode and
     * productBean only reach SongLockClickListener in the not-downloaded case.
     */
    static void bindSongDownloadButton(ImageView iv, TextView tv, View v, BaseActivity activity, SongBean bean, View.OnClickListener listener, int edIcon, int defaultIcon, int mode, ProductBean productBean) {
        int status = DownloadDao.queryStatus(activity, bean.getId(), "21");
        switch (status) {
            case 0: //未下载
                tv.setText("");
                iv.setImageResource(defaultIcon != 0 ? defaultIcon : R.drawable.do_download);
                v.setOnClickListener(new SongLockClickListener(mode, activity, bean, tv, v, listener, productBean));
                break;
            case 1: //下载中
            case 2:
                tv.setText("");
                iv.setImageResource(defaultIcon != 0 ? defaultIcon : R.drawable.do_download);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showTip(activity, activity.getString(R.string.d_state_ing));
                    }
                });
                break;
            case 3: //已下载
                tv.setText("");
                iv.setImageResource(edIcon != 0 ? edIcon : R.drawable.do_download_ed);
                // The custom icons are passed on so the confirm-and-delete path can rebind with
                // the same icons.
                v.setOnClickListener(new SongDownloadClickListener(activity, bean, iv, tv, v, listener, edIcon, defaultIcon));
                break;
            default:
                break;
        }
    }

    /**
     * Mode 0 fetches the song by id and, on a valid response, plays the add animation, enqueues
     * the download and records it; mode 1 shows the purchase dialog for productBean; any other
     * mode only logs.
     */
    public static void downloadSongOrPlay(BaseActivity activity, ContentBean bean, int mode, ProductBean productBean) {
        if (mode == 0) {    //下载
            ListApi.fetchListWithCache(activity, "21", bean.getId(), new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String content) throws Exception {
                    SongDataBean result = new Gson().fromJson(content, SongDataBean.class);
                    if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                        SongBean bean = result.getData();
                        if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
                            LoveAnimUtils.show(activity, R.drawable.icon_download_g, activity.getResources().getString(R.string.add_mysong_download));
                            // The inner bean shadows the ContentBean parameter, so the id enqueued
                            // and recorded is the one from the fetched SongBean.
                            DownloadService.enqueueSong(activity, "21", bean);
                            DownloadHelper.addDownloadRecord(activity, bean.getId(), "21");
                            return;
                        }
                    }
                    onError(new Exception());
                }

                @Override
                public void onError(Exception e) {
                    CommonUtils.showToast(activity, "");
                }
            });
        } else if (mode == 1) {
            //去购买
            MusicPlayer.showPurchaseDialog(activity, productBean);
        } else {
            Logger.logMessage("");
        }
    }

    /**
     * When b_2.a().k returns true for the storage permission, the download starts at once.
     * Otherwise a request with code 1001 and a rationale is built, and the same steps run inside
     * the f override. In both paths the text is cleared, the song is enqueued and recorded, and
     * the caller's listener receives v.
     */
    static void downloadSongWithPermission(BaseActivity activity, SongBean bean, TextView tv, View v, View.OnClickListener listener) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean granted = b_2.a().k(permissions);
        if (granted) {
            tv.setText("");
            LoveAnimUtils.show(activity, R.drawable.icon_download_g, activity.getResources().getString(R.string.add_mysong_download));
            DownloadService.enqueueSong(activity, "21", bean);
            DownloadHelper.addDownloadRecord(activity, bean.getId(), "21");
            if (listener != null)
                listener.onClick(v);
        } else {
            // The steps here are repeated inside f, so on this path nothing is enqueued unless f
            // is called.
            b_2.a().p(1001).o(permissions)
                    .m(new PermissionRationale("", "示例应用需文件读写权限，用于下载乐曲到相册，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                    .q(new f_2() {
                        @Override
                        public void f(int requestCode) {
                            super.f(requestCode);
                            tv.setText("");
                            LoveAnimUtils.show(activity, R.drawable.icon_download_g, activity.getResources().getString(R.string.add_mysong_download));
                            DownloadService.enqueueSong(activity, "21", bean);
                            DownloadHelper.addDownloadRecord(activity, bean.getId(), "21");
                            if (listener != null)
                                listener.onClick(v);
                        }
                    })
                    .w();
        }
    }

    /**
     * Score counterpart of mode 0 above: fetch by id, check the result, then animate, enqueue with
     * enqueuePic and record under "29".
     */
    public static void downloadScore(BaseActivity activity, ContentBean bean) {
        ListApi.fetchListWithCache(activity, "29", bean.getId(), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String content) throws Exception {
                ScoreDataBean result = new Gson().fromJson(content, ScoreDataBean.class);
                if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                    ScoreBean bean = result.getData();
                    if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
                        LoveAnimUtils.show(activity, R.drawable.icon_download_g, activity.getResources().getString(R.string.add_myscore_download));
                        DownloadService.enqueuePic(activity, "29", bean);
                        DownloadHelper.addDownloadRecord(activity, bean.getId(), "29");
                        return;
                    }
                }
                onError(new Exception());
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "");
            }
        });
    }

    /**
     * 生成下载歌谱的文件路径
     */
    public static String buildLocalPath(String path, String url) {
        //網絡的文件路徑
        //有些 url 后面有 ？？？，需要去掉去掉？号后面得字符串
        String fileName = url;
        if (url.contains("?")) {
            fileName = url.substring(0, url.lastIndexOf("?"));
        }
        // Keeps only the last segment, "c.pdf" in the example; with no "/" lastIndexOf gives -1
        // and the whole string is kept.
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        fileName = "file://" + path + fileName;
        String filePath;
        Uri uri = Uri.parse(fileName);
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String str = uri.getPath();
            fileName = str.substring(str.lastIndexOf("/") + 1);
        }
        // The result is toLocalName of the full original url, query included, followed by the bare
        // name, e.g. toLocalName(url) + "c.pdf".
        filePath = CommonUtils.toLocalName(url);
        filePath += fileName;
        return filePath;
    }

    public static String buildLocalName(String path, String url) {
        //網絡的文件路徑
        String fileName = url;
        String temp = fileName.replace(ApiEndpoints.apiHost, "");
        fileName = CommonUtils.toLocalName(temp);
        fileName = "file://" + path + fileName;
        Uri uri = Uri.parse(fileName);
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String str = uri.getPath();
            fileName = str.substring(str.lastIndexOf("/") + 1);
        }
        return fileName;
    }
}
