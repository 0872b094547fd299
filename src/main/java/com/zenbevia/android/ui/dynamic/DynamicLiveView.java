/*
 * A feed card for a live class: a thumbnail, tip, title and description, plus a row with the
 * speaker's avatar, VIP badge, name and start time. Clicking the card enters the class through
 * LiveEnterHelper when the live info marks it as bought, opens the product page otherwise, and
 * shows a toast when there is no live info. Clicking the speaker name or avatar opens the person
 * page for the user that setData stored. setData resets that user on every call. When layout
 * params are available, it sizes the thumbnail and caps the speaker name's width from the screen
 * width.
 */
package com.zenbevia.android.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.bean.gson.dynamic.ObjectBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import mapper.ModelIdMapper;

public class DynamicLiveView extends LinearLayout {
    public TextView titleText, descText, tipText, startTimeText;
    public TextView speakerText;
    public View infoLayout, liveInfoLayout, thumbLayout;

    private SelectableRoundedImageView thumbImage;
    private CircleImageView avatarImage;
    private VipView vipView;

    private ObjectBean data;

    /**
     * The speaker from the last setData. It is null when there is no live info or no user, so
     * speaker clicks do nothing.
     */
    PersonBean user;

    public Activity activity;

    public DynamicLiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
        View v2 = LayoutInflater.from(context).inflate(R.layout.dynamic_live, null);
        bindViews(v2);
        addView(v2);
    }

    private void bindViews(View v2) {
        thumbImage = (SelectableRoundedImageView) v2.findViewById(R.id.thumb);
        thumbLayout = v2.findViewById(R.id.thumblayout);
        titleText = (TextView) v2.findViewById(R.id.title);
        descText = (TextView) v2.findViewById(R.id.des);
        tipText = (TextView) v2.findViewById(R.id.tip);
        startTimeText = (TextView) v2.findViewById(R.id.starttime);
        infoLayout = v2.findViewById(R.id.infolayout);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    ContentBean contentBean = data.getLive();
                    if (contentBean != null) {
                        // Only an is_buy value of "1" counts as bought. Null or any other value
                        // opens the product page instead.
                        boolean isBuy = contentBean.getIs_buy() != null && contentBean.getIs_buy().equals("1") ? true : false;
                        if (isBuy) {
                            LiveEnterHelper.enterLiveClass(activity,
                                    contentBean.getId(),
                                    contentBean.getTeacher_uid(),
                                    contentBean.getState(),
                                    contentBean.getMode());
                        } else {
                            ProductLiveActivity.start(activity, contentBean.getGoodsid());
                        }
                    } else {
                        CommonUtils.showToast(activity, "缺少直播课信息");
                    }
                }
            }
        });

        liveInfoLayout = v2.findViewById(R.id.liveinfolayout);
        speakerText = (TextView) v2.findViewById(R.id.speaker);
        avatarImage = (CircleImageView) v2.findViewById(R.id.savatar);
        vipView = (VipView) v2.findViewById(R.id.svip);

        // The name and the avatar share the same target, so either one opens the speaker's page.
        speakerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    PersonActivity.start(activity, user.getUid());
                }
            }
        });
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    PersonActivity.start(activity, user.getUid());
                }
            }
        });

    }

    public void setData(ObjectBean data) {
        this.data = data;
        tipText.setText(ModelIdMapper.getLabel(data.getModelid()));
        if (CommonUtils.isNotEmpty(data.getDescription())) {
            descText.setText(data.getDescription());
            descText.setVisibility(VISIBLE);
        } else {
            descText.setVisibility(GONE);
        }

        ImageLoader2.loadWithPlaceholder(activity, data.getThumb(), thumbImage, R.drawable.default_live_thumb, null);

        TextStyleUtils.setPaddedText(activity, tipText, titleText, data.getTitle());

        // Stays 0 when there are no parent params. That 0 later skips the speaker width
        // calculation.
        int cellwidth = 0;

        // Resolves to LinearLayout.LayoutParams and is null until a parent has given the view
        // params.
        LayoutParams parentParams = (LayoutParams) getLayoutParams();

        if (parentParams != null) {

            // Unlike the album card, no side margins are subtracted. Example: 1080 - 100 - 30 =
            // 950.
            cellwidth = DisplayUtils.getScreenWidth(activity) - parentParams.leftMargin - getResources().getDimensionPixelOffset(R.dimen.p10);
            // Uses a 313:199 ratio, so 950 * 199 / 313 = 603.99 truncates to 603.
            int cellHeight = (int) (cellwidth * 199 * 1.0f / 313);

            LayoutParams layoutParams = new LayoutParams(cellwidth, cellHeight);
            thumbLayout.setLayoutParams(layoutParams);
        }
        // Cleared before reading the new item so the speaker click handlers never keep the
        // previous item's user.
        user = null;
        ContentBean contentBean = data.getLive();
        if (contentBean != null) {
            if (data.getUser() != null) {
                user = data.getUser();
                speakerText.setText(user.getUsername());
                vipView.updateVip(user.getModelid());
                ImageLoader2.loadWithPlaceholder(activity, user.getAvatar(), avatarImage, R.drawable.default_avatar, null);
            } else {
                speakerText.setText("");
                // Without a user, the name is cleared, the VIP badge hidden and the default avatar
                // shown, overwriting whatever a previous bind set.
                vipView.setVisibility(GONE);
                avatarImage.setImageResource(R.drawable.default_avatar);
            }
            startTimeText.setText(contentBean.getStart_time() + "开播");
            if (cellwidth != 0) {
                // w1 is the pixel width of the start-time label as its own Paint draws it.
                int w1 = (int) startTimeText.getPaint().measureText(contentBean.getStart_time() + "开播");
                // w2 is the width left for the speaker name after the start time and a fixed sum
                // of dimensions. Example: cell 950, w1 200 and fixed dimensions totaling 150 leave
                // 600.
                int w2 = cellwidth - w1
                        - getResources().getDimensionPixelOffset(R.dimen.p10)
                        - getResources().getDimensionPixelOffset(R.dimen.p20) * 2
                        - getResources().getDimensionPixelOffset(R.dimen.p15)
                        - getResources().getDimensionPixelOffset(R.dimen.p12)
                        - getResources().getDimensionPixelOffset(R.dimen.p5) * 2
                        - getResources().getDimensionPixelOffset(R.dimen.p3);
                float nameW = speakerText.getPaint().measureText(speakerText.getText().toString());
                // The name gets its own measured width when shorter than w2. A longer name is cut
                // to w2, for example min(600, 720) = 600.
                int max = (int) Math.min(w2, nameW);
                // Replaces whatever layout params the speaker text had, with a fixed width and
                // wrap-content height.
                LayoutParams layoutParams = new LayoutParams(max ,  ViewGroup.LayoutParams.WRAP_CONTENT);
                speakerText.setLayoutParams(layoutParams);
            }
            // The speaker and start-time row appears only when the item carries live info.
            liveInfoLayout.setVisibility(VISIBLE);
        } else {
            liveInfoLayout.setVisibility(View.GONE);
        }
    }


}
