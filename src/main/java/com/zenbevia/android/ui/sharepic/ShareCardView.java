/*
 * Builds a fixed-width share card for a live product and renders it into a bitmap once its images
 * have finished loading. setProduct fills the text views, sizes the info bar from the title's
 * measured width, and starts three image loads: thumbnail, QR code and avatar. Each load marks its
 * ready flag whether it succeeds or fails, then calls checkReady. When all three flags are true, a
 * message is posted one second later. The handler then calls createBitmap, hands the bitmap to the
 * listener given to setProduct, and hides the loading view that setProduct showed.
 */
package com.zenbevia.android.ui.sharepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.db.UserSession;

public class ShareCardView extends FrameLayout {

    /**
     * Fixed pixel width that createBitmap uses both for the exact measure spec and for the bitmap.
     */
    public final static float CARD_WIDTH = 916f;
    /**
     * Static and mutable, so the value is shared by every instance. setProduct sets it to 1440 or
     * 1498 only when the product has a title; otherwise the last value (1498 at start) stays in
     * effect.
     */
    public static float IMAGE_HEIGHT = 1498f;

    private TextView speakerView;
    private TextView startTimeView;
    private TextView titleView;
    private TextView usernameView;
    private TextView idView;
    private ImageView loginTipView;
    private ImageView urlCodeView;
    private SelectableRoundedImageView thumbView;
    private CircleImageView avatarView;
    private RelativeLayout infoBar;

    public ShareCardView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ShareCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * All three are required. avatarReady is also set when there is no account info.
     */
    boolean thumbReady, avatarReady, urlReady;
    ProductBean product;

    /**
     * Called after each load settles. The one-second delay means the bitmap is drawn after the
     * last image has been set on its view; nothing is posted until the last of the three flags
     * becomes true.
     */
    private void checkReady() {
        if (thumbReady && avatarReady && urlReady) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Inflating with this view as parent makes the card layout a child of this frame, so draw() in
     * createBitmap renders the whole card.
     */
    private void initViews() {
        View root = View.inflate(getContext(), R.layout.share_card_layout, this);
        this.infoBar = (RelativeLayout) root.findViewById(R.id.infobar);
        this.speakerView = (TextView) root.findViewById(R.id.speaker);
        this.startTimeView = (TextView) root.findViewById(R.id.starttime);
        this.titleView = (TextView) root.findViewById(R.id.title);
        this.usernameView = (TextView) root.findViewById(R.id.username);
        this.idView = (TextView) root.findViewById(R.id.id);
        this.loginTipView = (ImageView) root.findViewById(R.id.logintip);
        this.urlCodeView = (ImageView) root.findViewById(R.id.url_code);
        this.thumbView = (SelectableRoundedImageView) root.findViewById(R.id.thumb);
        this.avatarView = (CircleImageView) root.findViewById(R.id.avatar);
    }

    private ShareCardListener listener;

    public interface ShareCardListener {
        public void onBitmapCreated(Bitmap bitmap);
    }

    /**
     * Only message code 1 is handled. The context must be a BaseActivity, because the loading view
     * shown in setProduct is hidden here after the listener gets the bitmap.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                Bitmap bitmap = createBitmap();
                if (listener != null) {
                    listener.onBitmapCreated(bitmap);
                }

                ((BaseActivity) getContext()).hideLoadingView();
            }
        }
    };

    /**
     * Measures and lays out the view itself at exactly CARD_WIDTH by IMAGE_HEIGHT, then draws it
     * into a new bitmap. It does not depend on the view being attached to a window. At 916 by 1498
     * with ARGB_8888 (4 bytes per pixel), the bitmap takes 5,488,672 bytes.
     */
    public Bitmap createBitmap() {

        int widthMeasure = MeasureSpec.makeMeasureSpec((int) CARD_WIDTH,
                MeasureSpec.EXACTLY);
        int heightMeasure = MeasureSpec.makeMeasureSpec((int) IMAGE_HEIGHT,
                MeasureSpec.EXACTLY);

        Logger.logMessage("IMAGE_HEIGHT:" + IMAGE_HEIGHT);

        measure(widthMeasure, heightMeasure);
        layout(0, 0, (int) CARD_WIDTH, (int) IMAGE_HEIGHT);

        Bitmap bitmap = Bitmap.createBitmap((int) CARD_WIDTH, (int) IMAGE_HEIGHT,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    /**
     * Entry point: stores the listener, shows the loading view, fills the texts, then starts the
     * three loads that lead, through checkReady and the handler, to onBitmapCreated.
     */
    public void setProduct(ProductBean product, ShareCardListener listener) {

        this.listener = listener;
        ((BaseActivity) getContext()).showLoadingView();
        this.product = product;

        String name = "";
        // The teacher_info username takes precedence; the live's teacher is used only when
        // teacher_info is null. If neither exists, the name stays empty and the name-based texts
        // are left as the layout sets them.
        if (product.getTeacher_info() != null) {
            // 主讲人姓名
            name = product.getTeacher_info().getUsername();
        } else if (product.getLive() != null && product.getLive().getTeacher() != null) {
            name = product.getLive().getTeacher().getUsername();
        }

        // 开播时间
        String startTime = "";
        String title = "";
        String thumb = "";

        // Start time, title and thumbnail stay empty strings when the product has no live, which
        // sends each later branch to its fallback.
        ContentBean live = product.getLive();
        if (product.getLive() != null) {
            startTime = live.getStart_time();
            title = live.getTitle();
            thumb = live.getThumb();
        }

        // The title set here from the name is replaced below when the live has a non-empty title.
        if (CommonUtils.isNotEmpty(name)) {
            this.titleView.setText(name + "老师的直播课");
            this.speakerView.setText("主讲人：" + name);
        }

        if (CommonUtils.isNotEmpty(startTime)) {
            this.startTimeView.setText("开播时间：" + startTime);
        }

        // The layout height depends on the measured title width: up to 822 px gives a 1440 card
        // with a 922 info bar and the first background; wider gives 1498, 980 and the second
        // background. For example, a title measuring 900 px selects 1498.
        if (CommonUtils.isNotEmpty(title)) {

            this.titleView.setText("《" + title + "》");

            int h = 922;
            int bg = R.drawable.bg_sharepic_1;
            IMAGE_HEIGHT = 1440;
            // Measured with the title view's own paint on the same bracketed string that was just
            // set, so the width matches the drawn text.
            int max = (int) this.titleView.getPaint().measureText("《" + title + "》");
            if (max > 822) {
                IMAGE_HEIGHT = 1498;
                h = 980;
                bg = R.drawable.bg_sharepic_2;
            }

            // New params replace the layout's own, keeping the bar 916 wide, below the thumbnail
            // and horizontally centred, with only its height changed.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(916, h);
            lp.addRule(RelativeLayout.BELOW, R.id.thumb);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.infoBar.setLayoutParams(lp);
            this.infoBar.setBackgroundResource(bg);
        }

        if (CommonUtils.isNotEmpty(thumb)) {
            // Returning false from both callbacks lets Glide go on and handle the target as usual;
            // the callbacks only record readiness.
            ImageLoader2.loadWithPlaceholder(getContext(), thumb, this.thumbView, 0,
                    new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                boolean isFirstResource) {
                            // thumbReady is set on failure too, so the card is still drawn.
                            thumbReady = true;
                            checkReady();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model,
                                Target target, DataSource dataSource, boolean isFirstResource) {

                            thumbReady = true;
                            checkReady();
                            return false;
                        }
                    });
        } else {
            // Without a thumbnail URL, the default drawable is set at once and this gate is opened
            // immediately.
            this.thumbView.setImageResource(R.drawable.default_live_thumb);
            thumbReady = true;
            checkReady();
        }

        if (CommonUtils.isNotEmpty(product.getUrl())) {
            // The QR image URL is the QR endpoint with user parameters added, plus the product URL
            // percent-encoded by Uri.encode so its own query characters stay inside the url
            // parameter.
            String url = ApiEndpoints.appendUserParams(getContext(),
                    ApiEndpoints.qrCodeUrl())
                    + "&url=" + Uri.encode(product.getUrl());
            ImageLoader2.loadWithPlaceholder(getContext(), url, this.urlCodeView, 0,
                    new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                boolean isFirstResource) {
                            // A failed QR load still sets urlReady, so the card is drawn without a
                            // code after the toast.
                            CommonUtils.showToast(getContext(), "获取分享链接失败！");
                            urlReady = true;
                            checkReady();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model,
                                Target target, DataSource dataSource, boolean isFirstResource) {

                            urlReady = true;
                            checkReady();
                            return false;
                        }
                    });
        } else {
            // With no product URL, the user sees the same toast and the card is drawn without a QR
            // code.
            CommonUtils.showToast(getContext(), "获取分享链接失败！");
            urlReady = true;
            checkReady();
        }

        // The avatar gate is opened on every path: load success, load failure, an empty avatar
        // URL, or no account at all.
        AccountInfoBean account = MyApp.accountInfo;
        if (account != null) {
            // 获取头像对象
            if (CommonUtils.isNotEmpty(account.getAvatar())) {
                ImageLoader2.loadWithPlaceholder(getContext(), account.getAvatar(), this.avatarView,
                        R.drawable.default_avatar, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                    boolean isFirstResource) {
                                avatarReady = true;
                                checkReady();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model,
                                    Target target, DataSource dataSource, boolean isFirstResource) {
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
            // 获取用户名
            if (account.getUsername().length() > 7) {
                this.usernameView.setText(
                        account.getUsername().substring(0, 7) + "...");
            } else {
                this.usernameView.setText(account.getUsername());
            }
        } else {
            avatarReady = true;
            checkReady();
        }

        // The ID comes from the stored session, not from the account bean, so it is written even
        // when there is no account.
        this.idView.setText("ID:" + UserSession.getUserId(getContext()));

        // 设置登录方式
        switch (new SettingSp(getContext()).getLoginWay()) {
            case 1:
                loginTipView.setImageResource(R.drawable.icon_s_mobile);
                break;
            case 2:
                loginTipView.setImageResource(R.drawable.icon_s_email);
                break;
            case 3:
                loginTipView.setImageResource(R.drawable.icon_s_cutename);
                break;
            case 4:
                loginTipView.setImageResource(R.drawable.icon_s_qq);
                break;
            case 5:
                loginTipView.setImageResource(R.drawable.icon_s_wx);
                break;
            case 6:
                loginTipView.setImageResource(R.drawable.icon_s_wb);
                break;
        }

    }

}
