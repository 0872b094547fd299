/*
 * Shows a promotion poster for a product and lets the user copy the promotion link, save the
 * poster or share it to the WEIXIN_CIRCLE and WEIXIN targets. readIntentExtras pulls the product
 * and its promotion, and initViews builds the reward tip and has ShareImageView draw the poster,
 * whose callbacks return the bitmap and the saved file path. When no file exists, a save or share
 * click sets ready to false, records shareType and requests a save; onImageSaved then clears the
 * busy state and dispatches on shareType. shareReceiver also toggles ready around share
 * broadcasts. finish recycles the bitmap and may open the live class, and onDestroy deletes the
 * file unless save was tapped.
 */
package com.zenbevia.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.expand.ExpandBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.sharepic.ShareCardView;
import com.zenbevia.android.ui.sharepic.ShareImageView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class SharePicActivity extends ImmesionTransActivity
        implements View.OnClickListener {

    /**
     * Self-reference used as the Context inside listeners and callbacks.
     */
    SharePicActivity selfActivity;

    //views---------------------------
    View topLayout, closeView, sharePyqView,
            shareWxView, saveLocalView;
    ImageView bgImage;
    ImageView cardImage;
    private TextView tipText, expandUrlText;
    private View copyView;

    //---------------------------
    ProductBean product;
    ExpandBean expand;
    ShareImageView posterDrawer;
    /**
     * Poster bitmap delivered by onBitmapCreated and recycled in finish.
     */
    Bitmap bitmap;
    /**
     * Empty until the first onImageSaved with a path; after that, shares reuse this file instead
     * of requesting a new save.
     */
    String imagePath;
    boolean closeToLive;        // 关闭后进入直播课
    /**
     * Set on any tap of the save button, even while busy, and onDestroy keeps the file only when
     * it is true.
     */
    private boolean saveRequested;  // 保存图片标记

    private void initViews() {
        topLayout = findViewById(R.id.toplayout);
        closeView = findViewById(R.id.close);
        bgImage = findViewById(R.id.bg);
        cardImage = findViewById(R.id.card);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.p44)
        );
        // The top bar height p44, the status-bar top margin and the p5 bottom margin are the same
        // amounts subtracted in computeImageSize.
        params.setMargins(0, getStatusBarHeight(), 0, getResources().getDimensionPixelOffset(R.dimen.p5));
        topLayout.setLayoutParams(params);
        closeView.setOnClickListener(this);

        sharePyqView = findViewById(R.id.share_pyq);
        shareWxView = findViewById(R.id.share_wx);
        saveLocalView = findViewById(R.id.save_local);
        sharePyqView.setOnClickListener(this);
        shareWxView.setOnClickListener(this);
        saveLocalView.setOnClickListener(this);

        tipText = findViewById(R.id.tip);
        expandUrlText = findViewById(R.id.expand_url);
        // Without a promotion the tip and poster cannot be built, so the screen closes before
        // touching expand.
        if (null == expand) {
            CommonUtils.showToast(selfActivity, "听课证参数异常！");
            finish();
            return;
        }

        // prefixLength counts the brackets too; for example, button text "AB" gives "【AB】" of
        // length 4.
        String tipString = "【" + expand.getButton_text() + "】";
        int prefixLength = tipString.length();
        boolean needReward = false;
        if (CommonUtils.isNotEmpty(expand.getBuyer_reward_text())) {
            needReward = true;
            tipString += "朋友可通过海报领取" + expand.getBuyer_reward_text() + "，";
        }
        tipString += "推荐成功你可获得" + expand.getReward_text();

        SpannableStringBuilder ssb = new SpannableStringBuilder(tipString);
        ForegroundColorSpan color = new ForegroundColorSpan(0xFFC53423);
        // The reward text is always the tail of tipString, so its span runs from length minus its
        // length to the end; for example, reward "10元" in a 20-character string covers 17..20.
        ssb.setSpan(color, tipString.length() - expand.getReward_text().length(),
                tipString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (needReward) {
            // "朋友可通过海报领取" is 9 characters, so the buyer reward starts at prefixLength + 9; with
            // prefix "【AB】" it starts at 13.
            ssb.setSpan(new ForegroundColorSpan(0xFFC53423), prefixLength + 9,
                    prefixLength + 9 + expand.getBuyer_reward_text().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipText.setText(ssb);
        expandUrlText.setText("推广链接：" + expand.getUrl());
        copyView = findViewById(R.id.copy);
        copyView.setOnClickListener(this);

        if (null != expand) {
            posterDrawer = new ShareImageView(selfActivity);
            posterDrawer.setOnDrawImageListener(new ShareImageView.ShareImageListener() {
                @Override
                public void onBitmapCreated(Bitmap bitmap) {
                    SharePicActivity.this.bitmap = bitmap;
                    cardImage.setImageBitmap(bitmap);
                }

                // Reached after requestSave. ready is released first, so the buttons work again
                // even if the path is empty. shareType then decides the action: 1 shares to
                // WEIXIN_CIRCLE, 2 to WEIXIN, and 0 shows the saved toast. shareType keeps its
                // value afterwards.
                @Override
                public void onImageSaved(String imagePath) {
                    ready = true;
                    if (CommonUtils.isNotEmpty(imagePath)) {
                        SharePicActivity.this.imagePath = imagePath;
                        if (shareType == 1)
                            ShareHelper.shareImage(selfActivity, new ShareHelper.ShareContent(imagePath), SHARE_MEDIA.WEIXIN_CIRCLE);
                        else if (shareType == 2)
                            ShareHelper.shareImage(selfActivity, new ShareHelper.ShareContent(imagePath), SHARE_MEDIA.WEIXIN);
                        else if (shareType == 0)
                            CommonUtils.showToast(selfActivity, "图片已保存至" + "ExampleApp/sharepic/" + "文件夹");
                    }
                }

                // Releases ready so that a failed poster load does not block every button with the
                // busy toast.
                @Override
                public void onLoadFailed() {
                    ready = true;
                }
            });
            posterDrawer.setInfo(expand);
        } else {
            CommonUtils.showToast(selfActivity, "听课证参数异常！");
            finish();
        }
    }

    /**
     * 根据屏幕尺寸计算图片显示宽高
     */
    private int[] computeImageSize() {
        // Takes the shorter screen side as the width and the longer as the height, so the result
        // is the same in either orientation. It then subtracts p40 and p106, the top bar pieces
        // from initViews (status bar, p44, p5), and p27, p16 and p9, with 2×p16 of side margin.
        int[] screenSize = DisplayUtils.getScreenSize(selfActivity);
        int width = screenSize[0];
        int height = screenSize[1];

        int contentHeight;
        int contentWidth;
        if (width < height) {
            contentHeight = height - getResources().getDimensionPixelOffset(R.dimen.p40) - getResources().getDimensionPixelOffset(R.dimen.p106);
            contentWidth = width;
        } else {
            contentHeight = width - getResources().getDimensionPixelOffset(R.dimen.p40) - getResources().getDimensionPixelOffset(R.dimen.p106);
            contentWidth = height;
        }
        int availableHeight = contentHeight - getStatusBarHeight()
                - getResources().getDimensionPixelOffset(R.dimen.p44)
                - getResources().getDimensionPixelOffset(R.dimen.p5)
                - getResources().getDimensionPixelOffset(R.dimen.p27)
                - getResources().getDimensionPixelOffset(R.dimen.p16)
                - getResources().getDimensionPixelOffset(R.dimen.p9);
        int availableWidth = contentWidth - 2 * getResources().getDimensionPixelOffset(R.dimen.p16);

        // The poster keeps a 916:IMAGE_HEIGHT ratio. If the free width exceeds what the free
        // height needs, height is the limit and the width is scaled from it; otherwise width is
        // the limit.
        if (availableWidth > availableHeight * 916f / ShareCardView.IMAGE_HEIGHT) {
            return new int[] {(int) (availableHeight * 916f / ShareCardView.IMAGE_HEIGHT),
                    availableHeight};
        }
        return new int[] {availableWidth,
                (int) (availableWidth * ShareCardView.IMAGE_HEIGHT / 916f)};
    }

    public static void startShare(BaseActivity activity, ProductBean product) {
        Intent intent = new Intent(activity, SharePicActivity.class);
        intent.putExtra("bean", product);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * A product without a promotion goes straight to its live class; otherwise the poster opens
     * with isClosetoLive set, so closing it leads to the live class.
     */
    public static void startShareOrLive(BaseActivity activity, ProductBean product) {
        if (null == product) return;
        if (null == product.getPromotion()) {
            ContentBean live = product.getLive();
            LiveEnterHelper.enterLiveClass(activity, live.getId(), live.getTeacher_uid(),
                    live.getState(), live.getMode());
        } else {
            Intent intent = new Intent(activity, SharePicActivity.class);
            intent.putExtra("bean", product);
            intent.putExtra("isClosetoLive", true);
            activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
        }
    }

    //----------------------------------------------------------------------------------------------

    // 分享状态
    boolean ready = true;
    // -1 无，0 保存到本地，1 朋友圈，2 微信好友
    int shareType = -1;

    /**
     * With no "bean" extra, expand stays null and initViews closes the screen.
     */
    private void readIntentExtras() {
        product = (ProductBean) getIntent().getSerializableExtra("bean");
        if (null != product)
            expand = product.getPromotion();

        closeToLive = getIntent().getBooleanExtra("isClosetoLive", false);
    }

    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARE_START");
        filter.addAction("SHARE_FAILED");
        filter.addAction("SHARE_SUCCESS");
        filter.addAction("SHARE_UNKNOW");
        registerReceiver(shareReceiver, filter);
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SHARE_START blocks the buttons and shows the loading view, and each of the three end
            // actions releases them.
            switch (intent.getAction()) {
                case "SHARE_START":
                    ready = false;
                    showLoadingView();
                    break;
                case "SHARE_FAILED":
                case "SHARE_UNKNOW":
                case "SHARE_SUCCESS":
                    ready = true;
                    hideLoadingView();
                    break;
            }
        }
    };

    private static final String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * With no file yet, a save is requested with shareType 0 so onImageSaved shows the toast. With
     * a file, saveImage(imagePath) is called and the toast shows at once.
     */
    private void saveImage() {
        if (!CommonUtils.isNotEmpty(imagePath)) {
            ready = false;
            shareType = 0;
            posterDrawer.requestSave(true);
        } else {
            posterDrawer.saveImage(imagePath);
            CommonUtils.showToast(selfActivity, "图片已保存至" + "ExampleApp/sharepic/" + "文件夹");
            ready = true;
        }
    }

    @Override
    public void finish() {
        // The image view is cleared before recycle so it is not left holding a recycled bitmap.
        if (null != bitmap && !bitmap.isRecycled()) {
            cardImage.setImageDrawable(null);
            bitmap.recycle();
        }
        // Relies on product having a live entry. The live class is entered before super.finish,
        // which skips the bottom exit animation.
        if (closeToLive) {
            ContentBean live = product.getLive();
            LiveEnterHelper.enterLiveClass(selfActivity, live.getId(), live.getTeacher_uid(), live.getState(), live.getMode());
            super.finish();
        } else {
            finishWithExitAnim(R.anim.out_from_bottom);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy:
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("share", expand.getUrl());
                myClipboard.setPrimaryClip(myClip);
                CommonUtils.showToast(selfActivity, "链接已复制");
                break;
            case R.id.save_local:
                saveRequested = true;
                if (ready) {
                    // If k(storagePermissions) returns true, the image is saved at once. Otherwise
                    // a chain is built with code 1001, storagePermissions and the two explanation
                    // texts, and its overridden f(requestCode) calls saveImage.
                    if (com.zyq.easypermission.b_2.a().k(storagePermissions)) {
                        saveImage();
                    } else {
                        com.zyq.easypermission.b_2
                                .a()
                                .p(1001)
                                .o(storagePermissions)
                                .m(new q3.c_2(
                                        "示例应用需文件读写权限",
                                        "示例应用需文件读写权限，用于保存图片到相册，拒绝或取消授权将影响以上功能，不影响使用其他服务"
                                ))
                                .q(new com.zyq.easypermission.f_2() {
                                    @Override
                                    public void f(int requestCode) {
                                        super.f(requestCode);
                                        saveImage();
                                    }
                                })
                                .w();
                    }
                } else {
                    CommonUtils.showToast(selfActivity, "处理中，稍后再试");
                }
                break;
            case R.id.share_pyq:
                // Reuses the saved file when present; otherwise it marks the screen busy and
                // requests a save, and onImageSaved shares with shareType 1.
                if (ready) {
                    if (CommonUtils.isNotEmpty(imagePath)) {
                        ShareHelper.shareImage(selfActivity, new ShareHelper.ShareContent(imagePath), SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        ready = false;
                        shareType = 1;
                        posterDrawer.requestSave(false);
                    }
                } else {
                    CommonUtils.showToast(selfActivity, "处理中，稍后再试");
                }
                break;
            case R.id.share_wx:
                if (ready) {
                    if (CommonUtils.isNotEmpty(imagePath)) {
                        ShareHelper.shareImage(selfActivity, new ShareHelper.ShareContent(imagePath), SHARE_MEDIA.WEIXIN);
                    } else {
                        // Same flow as share_pyq, but shareType 2 sends to WEIXIN.
                        ready = false;
                        shareType = 2;
                        posterDrawer.requestSave(false);
                    }
                } else {
                    CommonUtils.showToast(selfActivity, "处理中，稍后再试");
                }
                break;
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepic);
        selfActivity = this;

        readIntentExtras();
        initViews();
        registerShareReceiver();
        // pageName is assigned after initViews, so nothing during view setup sees it.
        pageName = "听课证";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that any exception it throws is swallowed during teardown.
        try {
            unregisterReceiver(shareReceiver);
        } catch (Exception ignore) { }
        // The poster file is deleted on exit unless the user tapped save, so shared-only images
        // are not kept.
        if (!saveRequested && CommonUtils.isNotEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) file.delete();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
