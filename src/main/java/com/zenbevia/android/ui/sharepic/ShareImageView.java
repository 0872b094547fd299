/*
 * Builds a 1000-px-wide share image for a course and renders it into a bitmap whose height follows
 * the content, then can save it to a file. setInfo resets per-image state, fills the texts and
 * starts four loads: a blurred background, thumbnail, QR code and, when shown, the avatar.
 * checkReady waits for all the required flags, records a start time and posts a drawing message
 * one second later. The handler draws the bitmap once, and when requestSave has set the pending
 * flag it also writes the bitmap to a file. requestSave can be called before or after the content
 * is ready; the shared pending, startTime and bitmap fields link the two paths.
 */
package com.zenbevia.android.ui.sharepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.expand.ExpandBean;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.module.download.MediaLibraryHelper;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import shareimage.ShareImageSaver;

import java.io.File;
import java.net.URLEncoder;

public class ShareImageView extends FrameLayout {

    /**
     * Only the width is fixed; createBitmap computes the height from the content on each draw.
     */
    private final float imageWidth = 1000;

    private TextView speakerView;
    private TextView titleView;
    private TextView usernameView;
    private ImageView bgView;
    private ImageView urlCodeView;
    private SelectableRoundedImageView thumbView;
    private CircleImageView avatarView;
    private TextView desView;
    private View userLayout;
    private TextView urlTipView;
    private BlurImageLoader blurHelper;
    private View centerLayout;

    public ShareImageView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ShareImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        View root = View.inflate(getContext(), R.layout.share_view_layout, this);
        this.speakerView = (TextView) root.findViewById(R.id.speaker);
        this.titleView = (TextView) root.findViewById(R.id.title);
        this.usernameView = (TextView) root.findViewById(R.id.username);
        this.bgView = (ImageView) root.findViewById(R.id.bg);
        // The blur loader renders the thumbnail into the background view. Its completion callback
        // is the only place bgReady is set, so the image is never drawn before the blur finishes.
        this.blurHelper = new BlurImageLoader(getContext(), this.bgView, 15, 5);
        this.blurHelper.setOnBlurDoneListener(new BlurImageLoader.OnBlurDoneListener() {
            @Override
            public void onBlurDone() {
                bgReady = true;
                checkReady();
            }
        });
        this.urlCodeView = (ImageView) root.findViewById(R.id.url_code);
        this.thumbView = (SelectableRoundedImageView) root.findViewById(R.id.thumb);
        this.avatarView = (CircleImageView) root.findViewById(R.id.avatar);
        this.desView = (TextView) root.findViewById(R.id.des);
        this.userLayout = root.findViewById(R.id.userlayout);
        this.urlTipView = (TextView) root.findViewById(R.id.url_tip);
        this.centerLayout = root.findViewById(R.id.centerlayout);
    }

    private ShareImageListener listener;

    public void setOnDrawImageListener(ShareImageListener listener) {
        this.listener = listener;
    }

    /**
     * onLoadFailed is called only when the thumbnail fails to load. onBitmapCreated fires at most
     * once per setInfo, and onImageSaved receives the path returned by the saver, which may be
     * null.
     */
    public interface ShareImageListener {

        public void onLoadFailed();

        public void onBitmapCreated(Bitmap bitmap);

        public void onImageSaved(String path);
    }

    /**
     * The bitmap is cached for the current setInfo so repeated save requests reuse it. startTime
     * stays 0 until checkReady finds all the required images ready.
     */
    Bitmap bitmap;
    private boolean pending;
    boolean bgReady, thumbReady, avatarReady, urlReady;
    long startTime;

    /**
     * The avatar is only required when show_avatar is "1". avatarReady is set when the avatar
     * loads or fails, or when there is no account or no avatar URL.
     */
    private void checkReady() {
        // The background, thumbnail and QR flags are always required. The avatar flag counts only
        // when show_avatar is "1". expand must already be set by setInfo, which happens before any
        // load that can call this.
        if (bgReady && thumbReady && urlReady) {

            if ("1".equals(expand.getShow_avatar()) && !avatarReady) {
                return;
            }

            // Recorded so requestSave can work out how much of the one-second wait is left.
            this.startTime = System.currentTimeMillis();
            this.handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // The bitmap is drawn only the first time after setInfo. Later messages, such as
                // one from requestSave, skip straight to the save step.
                if (bitmap == null) {
                    bitmap = createBitmap();
                    if (listener != null) {
                        listener.onBitmapCreated(bitmap);
                    }

                    ((BaseActivity) getContext()).hideLoadingView();
                }

                if (pending) {

                    // The file name comes from the saver using the course id. An empty name skips
                    // the save and the onImageSaved callback entirely.
                    String path = ShareImageSaver.getFileName(getContext(), expand.getId());
                    if (CommonUtils.isNotEmpty(path)) {
                        // Writes into the app's own Pictures directory under external files. Only
                        // when saveWhenDone is true and a path came back is the file also added to
                        // the media store.
                        String imagePath = ShareImageSaver.saveBitmap(bitmap, path, getContext().getExternalFilesDir(
                                Environment.DIRECTORY_PICTURES));
                        Logger.logMessage("path:" + imagePath);

                        if (saveWhenDone && imagePath != null) {
                            MediaLibraryHelper.addToMediaStoreAndScan(
                                    getContext(), new File(imagePath), imagePath);
                        }

                        if (listener != null) {
                            listener.onImageSaved(imagePath);
                        }
                    }
                }

            }
        }
    };
    boolean saveWhenDone;

    /**
     * The height is 170 fixed pixels (24+35+50+61), plus the centre block's natural height, plus
     * 70 for each title line past the first. For example, a 600-px centre block and a 3-line title
     * give 170+600+140 = 910.
     */
    public Bitmap createBitmap() {

        int widthMeasure = MeasureSpec.makeMeasureSpec((int) imageWidth, MeasureSpec.EXACTLY);

        // A spec of 0 is UNSPECIFIED with size 0, so the centre block reports its natural
        // unconstrained height.
        centerLayout.measure(0, 0);
        int h = 24 + 35 + 50 + 61 + centerLayout.getMeasuredHeight();
        // The line count comes from the title's most recent layout. A count of 0 or 1 adds
        // nothing.
        if (titleView.getLineCount() > 1) {
            h += (titleView.getLineCount() - 1) * 70;
        }

        Logger.logMessage("cheight:" + h + ":" + centerLayout.getMeasuredWidth());

        int heightMeasure = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        measure(widthMeasure, heightMeasure);

        layout(0, 0, (int) imageWidth, h);

        Bitmap bitmap = Bitmap.createBitmap((int) imageWidth, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    /**
     * If the file already exists, it is only registered with the media store. Otherwise a save is
     * requested that also registers it once written.
     */
    public void saveImage(String path) {
        File imageFile = new File(path);
        if (imageFile.exists()) {
            MediaLibraryHelper.addToMediaStoreAndScan(getContext(), imageFile, path);
        } else {
            requestSave(true);
        }
    }

    ExpandBean expand;

    /**
     * The pending flag is always set. If the content is not ready yet (startTime is 0), the
     * handler message that checkReady posts later will find it and save. Otherwise the remainder
     * of the one-second wait is scheduled: 300 ms after startTime gives a 700 ms delay, and 1000
     * ms or more sends the message at once.
     */
    public void requestSave(boolean saveWhenDone) {
        this.pending = true;
        this.saveWhenDone = saveWhenDone;
        long lastTime = System.currentTimeMillis() - startTime;
        if (startTime == 0) {
            return;
        }

        if (lastTime < 1000) {
            this.handler.sendEmptyMessageDelayed(1, 1000 - lastTime);
        } else {
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Clears every per-image flag, the cached bitmap, the save request and any queued draw message
     * before the new loads start, so results from a previous course cannot trigger drawing.
     */
    public void setInfo(ExpandBean expand) {

        this.startTime = 0;
        this.pending = false;
        this.handler.removeMessages(1);
        this.bitmap = null;
        this.bgReady = false;
        this.thumbReady = false;
        this.avatarReady = false;
        this.urlReady = false;
        ((BaseActivity) getContext()).showLoadingView();
        this.expand = expand;
        // When the avatar is not shown, avatarReady stays false; checkReady ignores it in that
        // case.
        if ("1".equals(expand.getShow_avatar())) {
            this.userLayout.setVisibility(View.VISIBLE);
            AccountInfoBean account = MyApp.accountInfo;
            if (account != null) {

                // 获取头像对象
                if (CommonUtils.isNotEmpty(account.getAvatar())) {
                    ImageLoader2.loadWithPlaceholder(getContext(), account.getAvatar(),
                            this.avatarView, R.drawable.default_avatar, new RequestListener() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                        boolean isFirstResource) {
                                    avatarReady = true;
                                    checkReady();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model,
                                        Target target, DataSource dataSource,
                                        boolean isFirstResource) {
                                    avatarReady = true;
                                    checkReady();
                                    return false;
                                }
                            });
                } else {
                    this.avatarView.setImageResource(R.drawable.default_avatar);
                    avatarReady = true;
                    checkReady();
                }

                // The username width is capped at the smaller of the text's own width and 781
                // minus the width of the invitation suffix. For example, with a 200-px suffix, a
                // 500-px name keeps 500, while a 700-px name is limited to 581.
                int maxWith = (int) usernameView.getPaint().measureText(account.getUsername());
                int minWith = (int) (781 - usernameView.getPaint()
                        .measureText(" 邀请你一起学习"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        Math.min(maxWith, minWith), ViewGroup.LayoutParams.WRAP_CONTENT);
                usernameView.setLayoutParams(lp);
                this.usernameView.setText(account.getUsername());
            } else {
                this.avatarView.setImageResource(R.drawable.default_avatar);
                avatarReady = true;
                checkReady();
            }
        } else {
            this.userLayout.setVisibility(View.GONE);
        }

        if (CommonUtils.isNotEmpty(expand.getUsername())) {
            this.speakerView.setVisibility(VISIBLE);
            this.speakerView.setText("主讲人：" + expand.getUsername());
        } else {
            this.speakerView.setVisibility(GONE);
        }
        if (CommonUtils.isNotEmpty(expand.getDescription())) {
            this.desView.setVisibility(View.VISIBLE);
            this.desView.setText(expand.getDescription());
        } else {
            this.desView.setVisibility(View.GONE);
        }

        this.titleView.setText(expand.getCourse_title());

        // The background is blurred from the thumbnail URL, or from the default thumbnail drawable
        // as fallback.
        this.blurHelper.loadWithFallback(expand.getThumb(), R.drawable.default_live_thumb);

        if (CommonUtils.isNotEmpty(expand.getThumb())) {
            ImageLoader2.loadWithPlaceholder(getContext(), expand.getThumb(), this.thumbView, 0,
                    new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                boolean isFirstResource) {
                            // A failed thumbnail leaves thumbReady false, so no bitmap is drawn
                            // for this course; the listener's onLoadFailed is told instead.
                            notifyLoadFailed();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model,
                                Target target, DataSource dataSource,
                                boolean isFirstResource) {
                            thumbReady = true;
                            checkReady();
                            return false;
                        }
                    });
        } else {
            this.thumbView.setImageResource(R.drawable.default_live_thumb);
            thumbReady = true;
            checkReady();
        }

        if (CommonUtils.isNotEmpty(expand.getUrl())) {
            String url = "";
            // The course URL is UTF-8 form-encoded into the url parameter. If building the URL
            // throws, the url stays empty and the finally block still starts the load, so the
            // failure callback runs.
            try {
                url = ApiEndpoints.appendUserParams(getContext(),
                        ApiEndpoints.qrCodeUrl())
                        + "&url=" + URLEncoder.encode(expand.getUrl(), "utf-8");
            } catch (Exception e) {
                //do nothing
            } finally {
                Logger.logMessage("url:" + url);
                ImageLoader2.loadWithPlaceholder(getContext(), url, this.urlCodeView, 0,
                        new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                    boolean isFirstResource) {
                                CommonUtils.showToast(getContext(), "获取分享链接失败！");
                                urlReady = true;
                                checkReady();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model,
                                    Target target, DataSource dataSource,
                                    boolean isFirstResource) {
                                urlReady = true;
                                checkReady();
                                return false;
                            }
                        });
            }
        } else {
            CommonUtils.showToast(getContext(), "获取分享链接失败！");
            urlReady = true;
            checkReady();
        }

        // The QR caption includes the buyer reward text when there is one, and otherwise uses the
        // default viewing prompt.
        if (CommonUtils.isNotEmpty(expand.getBuyer_reward_text())) {
            this.urlTipView.setText("扫码领" + expand.getBuyer_reward_text());
        } else {
            this.urlTipView.setText("扫码收看课程");
        }
    }

    /**
     * Called only from the thumbnail failure path; does nothing when no listener is set.
     */
    private void notifyLoadFailed() {
        if (this.listener != null) {
            this.listener.onLoadFailed();
        }
    }

}
