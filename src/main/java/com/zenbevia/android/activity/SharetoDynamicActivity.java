/*
 * Lets a signed-in user repost a shared link as a post of their own, with up to 140 characters of
 * added text. start checks for a login token and passes a ShareContent in the "share" extra.
 * onCreate reads it through loadShareData, then initViews fills the preview and wires up the top
 * bar. Tapping publish calls publish, which sends either the resolved content reference or the raw
 * title, thumbnail and URL; on a zero error code it broadcasts SHARETO_DYNAMIC_ACTION and
 * finishes. The contentBean resolved at load time decides both whether the type label shows and
 * which fields are posted.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.moudle.share.ShareHelper.ShareContent;
import com.zenbevia.android.util.KeyboardHeightWatcher;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.joooonho.SelectableRoundedImageView;

import app.db.UserSession;
import app.router.ContentUrlParser;
import mapper.ModelIdMapper;

import java.util.LinkedHashMap;

public class SharetoDynamicActivity extends ImmesionThemeActivity {

    /**
     * Action of the broadcast sent after a successful repost; it carries no extras.
     */
    public static final String SHARETO_DYNAMIC_ACTION = "SHARETO_DYNAMIC";
    /**
     * Self-reference set in onCreate and used as the Context for image loading, the max-height
     * calculation and the toasts in the request callback.
     */
    private SharetoDynamicActivity activity;

    private View topLayout;

    private EditText input;
    private TextView count;

    private SelectableRoundedImageView thumbView;
    private TextView tip;
    private TextView title;

    private ShareContent shareItem;

    /**
     * Null when the shared URL did not resolve to known content. That hides the tip label and
     * makes publish send title, thumb and url instead of modelid and id.
     */
    private ContentBean contentBean;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Shows the current length against the 140-character cap applied in initViews, so 37
            // typed characters show "37 / 140". The qualified name is needed because the int
            // parameter count hides the TextView field.
            SharetoDynamicActivity.this.count.setText(s.length() + " / " + 140);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The item's target URL is the shared link. If ContentUrlParser resolves it to a ContentBean, the
     * post refers to that content by modelid and id. Any exception here, such as a missing "share"
     * extra, finishes the activity.
     */
    private void loadShareData() {
        try {
            shareItem = (ShareContent) getIntent().getSerializableExtra("share");
            String url = shareItem.getTargetUrl();
            contentBean = ContentUrlParser.fromUrl(url);
            Logger.logMessage("url:" + url + "===" + contentBean);
        } catch (Exception e) {
            finish();
        }

    }

    private void initViews() {
        topLayout = findViewById(R.id.toplayout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p44));
        // The top bar is offset by the status bar height so it sits below the status bar.
        lp.setMargins(0, getStatusBarHeight(), 0, 0);
        topLayout.setLayoutParams(lp);
        topLayout.findViewById(R.id.back).setOnClickListener(clickListener);
        topLayout.findViewById(R.id.publish).setOnClickListener(clickListener);

        input = findViewById(R.id.input);
        CommonUtils.setMaxLength(input, 140);
        input.addTextChangedListener(textWatcher);
        count = findViewById(R.id.count);

        thumbView = findViewById(R.id.thumb);

        tip = findViewById(R.id.tip);

        title = findViewById(R.id.title);


        // shareItem is non-null here because onCreate returns before initViews whenever
        // loadShareData has finished the activity.
        ImageLoader2.loadWithPlaceholder(activity, shareItem.getThumbUrl(), thumbView, R.drawable.default_squre, null);
        // The label appears only for resolved content, and its text comes from ModelIdMapper for
        // that content's modelid.
        tip.setVisibility(contentBean == null ? View.GONE : View.VISIBLE);
        if (contentBean != null) {
            tip.setText(ModelIdMapper.getLabel(contentBean.getModelid()));
        }
        title.setText(shareItem.getTitle());

        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int heightDiff) {
                // Puts the counter back flush with the bottom by clearing the margin set while the
                // keyboard was shown.
                RelativeLayout.LayoutParams countLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.p50));
                countLp.setMargins(0, 0, 0, 0);
                countLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                count.setLayoutParams(countLp);
            }

            @Override
            public void onKeyboardShown(int heightDiff) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.p50));
                // A bottom margin equal to heightDiff lifts the counter bar above the keyboard.
                lp.setMargins(0, 0, 0, heightDiff);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                count.setLayoutParams(lp);

                // Caps the input height at the screen height minus the top bar, the status bar,
                // p50, p60 and twice p8. With a 2000 px screen, a 132 px top bar, a 72 px status
                // bar and dimensions of 150, 180 and 24 px, the cap is 2000-132-72-150-180-48 =
                // 1418 px.
                input.setMaxHeight(DisplayUtils.getScreenSize(activity)[1] - topLayout.getHeight() - getStatusBarHeight() -
                        getResources().getDimensionPixelOffset(R.dimen.p50) -
                        getResources().getDimensionPixelOffset(R.dimen.p60) -
                        getResources().getDimensionPixelOffset(R.dimen.p8) * 2);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_sharetodynamic);
        loadShareData();
        // loadShareData may have called finish(); returning here keeps initViews from
        // dereferencing a null shareItem.
        if (isFinishing()) return;
        initViews();
    }

    public static void start(Context context, ShareContent shareItem) {
        String token = UserSession.getAuthToken(context);
        // Without a token the user is sent to login instead, and the context must then be a
        // BaseActivity or the cast throws.
        if (CommonUtils.isNotEmpty(token)) {
            Intent intent = new Intent(context, SharetoDynamicActivity.class);
            intent.putExtra("share", shareItem);
            context.startActivity(intent);
        } else {
            LoginActivityV1.start((BaseActivity) context);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeat taps that CommonUtils.isFastClick flags for this view id are dropped before
            // they reach finish or publish.
            if (CommonUtils.isFastClick(v.getId())) {
                return;
            }
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.publish:
                    publish();
                    break;
                default:
                    break;

            }

        }
    };

    private void publish() {

        // User parameters are appended to the share endpoint URL, while the post fields travel in
        // map.
        String request = ApiEndpoints.appendUserParams(activity, ApiEndpoints.shareUrl());

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Resolved content is referenced by modelid and id only; otherwise the raw title,
        // thumbnail and link are posted.
        if (contentBean != null) {
            map.put("modelid", contentBean.getModelid());
            map.put("id", contentBean.getId());
        } else {
            map.put("title", shareItem.getTitle());
            map.put("thumb", shareItem.getThumbUrl());
            map.put("url", shareItem.getTargetUrl());
        }
        String content = input.getText().toString();
        // Blank text is left out rather than sent as an empty content field.
        if (CommonUtils.isNotEmpty(content)) {
            map.put("content", content);
        }

        Logger.logMessage("map:" + map);

        requestWithParams(request, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Logger.logMessage("result:" + result);
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                // Success requires a parsed result whose error is exactly "0". Gson returns null
                // for an empty response, which falls through to the generic failure toast.
                if (resultBean != null && "0".equals(resultBean.getError())) {
                    CommonUtils.showToast(activity, "转发成功");
                    // The broadcast goes out before finish so that registered receivers learn of
                    // the repost.
                    sendBroadcast(new Intent(SHARETO_DYNAMIC_ACTION));
                    finish();
                } else {
                    if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                        CommonUtils.showToast(activity, "转发失败:" + resultBean.getMsg());
                    } else {
                        CommonUtils.showToast(activity, "转发失败!");
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        }, map);
    }

}
