/*
 * Opens the share dialog and performs the platform share it selects, reporting progress through
 * broadcasts. share2 checks the content and keeps at most one dialog in a static field. The dialog
 * then calls shareMusic, shareImage or shareWeb, which wrap the content in Umeng media and hand it
 * to a ShareAction. Each path broadcasts ACTION_START first, and ShareListener broadcasts the
 * outcome. The share methods cast the context to Activity (shareMusic casts it to BaseActivity),
 * so they need an activity context.
 */
package com.zenbevia.android.moudle.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShareHelper {


    /**
     * input action ACTION_START,ACTION_SUCCESS,ACTION_FAILED,ACTION_UNKNOW
     * object string k-v
     */
    public static final String ACTION_START = "SHARE_START";
    public static final String ACTION_SUCCESS = "SHARE_SUCCESS";
    public static final String ACTION_FAILED = "SHARE_FAILED";
    public static final String ACTION_UNKNOW = "SHARE_UNKNOW";
    /**
     * Set by shareImage to the path being shared; nothing in this class reads it.
     */
    public static String lastImagePath;

    public static void share2(Context context, ShareContent shareContent) {
        // Only nulls are rejected: content passes if it has either a target URL or an image path.
        if (shareContent == null || (shareContent.getTargetUrl() == null && shareContent.getImagePath() == null)) {
            CommonUtils.showToast(context, "数据缺失，暂不支持分享");
            return;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        shareDialog = new ShareDialog(context, shareContent);
        shareDialog.setOnDismissListener(dialog -> {
            // A dismiss callback can arrive after a newer dialog has been assigned. The field is
            // cleared only if it still points at the dismissed dialog, so closing an old one keeps
            // the reference to the current one.
            if (shareDialog == dialog) {
                shareDialog = null;
            }
        });
        shareDialog.show();
    }

    private static ShareDialog shareDialog;


    public static void shareImage(final Context context, final ShareContent shareContent, SHARE_MEDIA shareType) {
        // The image and its thumbnail come from the same local file, scaled down and encoded as
        // PNG. The path also goes to ShareListener, so the success broadcast carries it.
        lastImagePath = shareContent.getImagePath();
        Intent intent = new Intent(ACTION_START);
        context.sendBroadcast(intent);
        UMImage image = new UMImage(context, new File(shareContent.getImagePath()));//本地文件
        UMImage thumbImage = new UMImage(context, new File(shareContent.getImagePath()));
        image.setThumb(thumbImage);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction((Activity) context).setPlatform(shareType)
                .withMedia(image)
                .setCallback(new ShareListener(context, shareContent.getImagePath()))
                .share();
    }

    public static void shareMusic(final Context context, final ShareContent shareContent, final SHARE_MEDIA shareType) {
        //check locked and finish shareMusic
        List<ContentBean> contentBeens = new ArrayList<ContentBean>();
        contentBeens.add(new ContentBean("21", shareContent.getId()));

        // The server reply decides the path. For {"error":"0","lists":["2"]} the item counts as
        // locked and is shared as a web page. Any other error value, an empty list, or a first
        // entry other than "2" gives a music share.
        String checkUrl = ApiEndpoints.buyCheckUrl() + "&id=" + shareContent.getId()+"&modelid=21";
        ((BaseActivity) context).requestCached(checkUrl, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String objStr) throws Exception {
                JSONTokener jsonParser = new JSONTokener(objStr);
                JSONObject jsonD = (JSONObject) jsonParser.nextValue();
                boolean locked = false;
                // getString throws if the reply has no "error" key, so onFinished ends before any
                // share starts.
                String error = jsonD.getString("error");
                if(CommonUtils.isNotEmpty(error)&&error.equals("0")) {
                    JSONArray lists = jsonD.getJSONArray("lists");
                    if (lists != null && lists.length() > 0) {
                        String content = lists.getString(0);
                        if (content.equals("2")) {
                            locked = true;
                        }
                    }
                }
                if (locked) {
                    shareWeb(context, shareContent, shareType);
                } else {
                    Intent intent = new Intent(ACTION_START);
                    context.sendBroadcast(intent);
                    // The playable URL is the source base with the id appended. The thumbnail
                    // priority is a non-empty thumbUrl, then a thumbFile that exists on disk, then
                    // thumbRes.
                    UMusic music = new UMusic(ApiEndpoints.sourceUrl() + shareContent.getId());
                    music.setTitle(shareContent.getTitle());
                    music.setmTargetUrl(shareContent.getTargetUrl());
                    String urlThumb = shareContent.getThumbUrl();
                    File fileThumb = shareContent.getThumbFile();
                    if (CommonUtils.isNotEmpty(urlThumb)) {
                        music.setThumb(new UMImage(context, urlThumb));
                    } else if (fileThumb != null && fileThumb.exists()) {
                        music.setThumb(new UMImage(context, fileThumb));
                    } else {
                        music.setThumb(new UMImage(context, shareContent.getThumbRes()));
                    }
                    music.setDescription(shareContent.getDescription());

                    new ShareAction((Activity) context).setPlatform(shareType)
                            .withMedia(music)
                            .setCallback(new ShareListener(context))
                            .share();
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed check still lets the user share, as a web page.
                shareWeb(context, shareContent, shareType);
            }
        });
    }

    public static void shareWeb(final Context context, final ShareContent shareContent, SHARE_MEDIA shareType) {
        Intent intent = new Intent(ACTION_START);
        context.sendBroadcast(intent);
        // Unlike shareMusic, this path uses only thumbUrl or thumbRes for the thumbnail and
        // ignores thumbFile.
        UMWeb web = new UMWeb(shareContent.getTargetUrl());
        web.setTitle(shareContent.getTitle());
        String url = shareContent.getThumbUrl();
        if (CommonUtils.isNotEmpty(url)) {
            web.setThumb(new UMImage(context, url));
        } else {
            web.setThumb(new UMImage(context, shareContent.getThumbRes()));
        }
        web.setDescription(shareContent.getDescription());

        new ShareAction((Activity) context).setPlatform(shareType)
                .withMedia(web)
                .setCallback(new ShareListener(context))
                .share();
    }

    /**
     * shareObject is set only by the two-argument constructor, which shareImage uses.
     */
    public static class ShareListener implements UMShareListener {
        Context context;
        String shareObject;

        public ShareListener(Context context, String shareObject) {
            this.context = context;
            this.shareObject = shareObject;
        }

        public ShareListener(Context context) {
            this.context = context;
        }


        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Intent intent = new Intent(ACTION_SUCCESS);
            if (shareObject != null) {
                intent.putExtra("object", shareObject);
            }
            context.sendBroadcast(intent);
            Logger.logMessage("分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Intent intent = new Intent(ACTION_FAILED);
            context.sendBroadcast(intent);
            // A message containing the not-installed text gets a fixed toast. Any other message is
            // shown after the failure prefix, and a missing throwable or message shows a plain
            // failure toast.
            if (t != null && t.getMessage() != null) {
                if (t.getMessage().contains("没有安装应用")) {
                    CommonUtils.showToast(context, "分享失败:没有安装应用");
                } else {
                    CommonUtils.showToast(context, "分享失败:"+t.getMessage());
                }
            } else {
                CommonUtils.showToast(context, "分享失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share is reported as ACTION_UNKNOW, not as a failure.
            Intent intent = new Intent(ACTION_UNKNOW);
            context.sendBroadcast(intent);
            Logger.logMessage("分享取消啦");
        }
    }

    /**
     * Which fields are set depends on the constructor, and that decides the share path. An id
     * selects music; otherwise an imagePath selects an image share; otherwise the share is a web
     * page.
     */
    public static class ShareContent implements Serializable {
        private String targetUrl;
        private String thumbUrl;
        /**
         * Fallback thumbnail when no usable URL or file is given; only the int constructor
         * replaces it.
         */
        private int thumbRes = R.mipmap.app_ic;
        private String title, description;
        private File thumbFile;
        private String id;
        private String imagePath;

        /**
         * With a null targetUrl, the dialog shows only the five platforms plus feedback, and
         * platform taps go to shareImage.
         */
        public ShareContent(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * With no id and no image path, platform taps from this content go to shareWeb.
         */
        public ShareContent(String targetUrl, String thumbUrl, String title, String description) {
            this.targetUrl = targetUrl;
            this.thumbUrl = thumbUrl;
            this.title = title;
            this.description = description;
        }

        public ShareContent(String targetUrl, String id, int thumbRes, String title, String description) {
            this.targetUrl = targetUrl;
            this.id = id;
            this.thumbRes = thumbRes;
            this.title = title;
            this.description = description;
        }

        /**
         * This constructor never sets thumbUrl, so shareMusic uses the file if it exists and falls
         * back to thumbRes otherwise.
         */
        public ShareContent(String targetUrl, String id, File thumb, String title, String description) {
            this.targetUrl = targetUrl;
            this.id = id;
            this.thumbFile = thumb;
            this.title = title;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getId() {
            return id;
        }

        public File getThumbFile() {
            return thumbFile;
        }

        public int getThumbRes() {
            return thumbRes;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTargetUrl() {
            return targetUrl;
        }
    }
}
