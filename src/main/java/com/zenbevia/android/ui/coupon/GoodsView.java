/*
 * Draws a product card: thumbnail, title, a type tag, then fields that depend on the product type.
 * applyTag sets the tag and chooses between the live-status row and the description line. setData
 * then fills either the live state and teacher row for type "161" or a purchase-duration line for
 * the other types. bindProduct stores durationType before calling setData, because the "167" text
 * reads it. setColumnDes can replace the description after binding.
 */
package com.zenbevia.android.ui.coupon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

public class GoodsView extends RelativeLayout {
    public GoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View convertView = mInflater.inflate(R.layout.view_goods,
                null);
        addView(convertView);
        bindViews(convertView);
    }

    public ImageView thumbView;
    public TextView titleView;
    public View ballView;
    public TextView stateView;
    public CircleImageView avatarView;
    public TextView usernameView;
    public VipView vipView;
    public View userLayout;
    public TextView tipView;
    public TextView desView;
    public View liveTipView;
    boolean selected;
    /**
     * 2 selects the two-year text for type "167"; any other value gives the one-year text.
     */
    int durationType=1;

    private void bindViews(View convertView) {
        thumbView = convertView.findViewById(R.id.thumb);
        titleView = convertView.findViewById(R.id.title);
        ballView = convertView.findViewById(R.id.ball);
        stateView = convertView.findViewById(R.id.state);
        avatarView = convertView.findViewById(R.id.avatar);
        usernameView = convertView.findViewById(R.id.username);
        vipView = convertView.findViewById(R.id.vip);
        userLayout = convertView.findViewById(R.id.userlayout);
        tipView = convertView.findViewById(R.id.tip);
        desView = convertView.findViewById(R.id.des);
        liveTipView = convertView.findViewById(R.id.livetip);
    }

    /**
     * "161" shows an orange live tag and the live tip and hides the description; "154" and "167"
     * show a purple tag and the description; other ids hide the tag. A blank typeid hides only the
     * tag and leaves the live tip and description as they were.
     */
    private void applyTag(TextView tagView, String typeid) {
        if(CommonUtils.isValidString(typeid)) {
            tagView.setVisibility(VISIBLE);
            switch (typeid) {
                case "161":
                    liveTipView.setVisibility(VISIBLE);
                    desView.setVisibility(GONE);
                    tagView.setTextColor(0xffff6702);
                    tagView.setText("直播课");
                    tagView.setBackgroundResource(R.drawable.bg_stroke_orange);
                    break;
                case "154":
                case "167":
                    liveTipView.setVisibility(GONE);
                    desView.setVisibility(VISIBLE);
                    tagView.setTextColor(0xff6a65e5);
                    tagView.setText(typeid.equals("167")?"会员课":"精品课");
                    tagView.setBackgroundResource(R.drawable.bg_stroke_p);
                    break;
                default:
                    liveTipView.setVisibility(GONE);
                    desView.setVisibility(VISIBLE);
                    tagView.setVisibility(GONE);
                    break;
            }
        }else{
            tagView.setVisibility(GONE);
        }
    }

    public void bindProduct(ProductBean bean, int durationType){
        this.durationType=durationType;
        setData(bean);
    }

    public void setData(ProductBean bean) {

        String typeid = bean.getTypeid();

        ImageLoader2.loadWithPlaceholder(getContext(), bean.getThumb(), thumbView, R.drawable.default_live_thumb, null);
        titleView.setText(bean.getTitle());
        applyTag(tipView, typeid);

        // Without a type id the state, teacher row and description keep whatever an earlier bind
        // left in them.
        if (!CommonUtils.isValidString(typeid)) {
            return;
        }

        switch (typeid) {
            case "161":
                // Live details come from getLive, falling back to getData when that is null.
                ContentBean content = bean.getLive();
                if(content==null){
                    content=bean.getData();
                }

                if(content!=null) {
                    PersonBean tpb = content.getTeacher();

                    int state = CommonUtils.toInt(content.getState());
                    boolean haveVideo = CommonUtils.isValidString(content.getVideoid());
                    // A state other than 0, 1 or 2 leaves the dot and state text as they were.
                    switch (state) {
                        case 0://预告
                            ballView.setBackgroundResource(R.drawable.ball_green);
                            stateView.setText("即将直播：" + content.getStart_time());
                            break;
                        case 1://直播中
                            ballView.setBackgroundResource(R.drawable.ball_r);
                            stateView.setText("直播中");
                            break;
                        case 2:
                            ballView.setBackgroundResource(R.drawable.ball_g);
                            stateView.setText(haveVideo ? "正在回放" : "直播已结束");//直播结束，带videoid的可回放
                            break;
                    }

                    if (tpb != null) {
                        userLayout.setVisibility(VISIBLE);
                        ImageLoader2.loadWithPlaceholder(getContext(), tpb.getAvatar(), avatarView, R.drawable.default_avatar, null);
                        usernameView.setText(tpb.getUsername());
                        vipView.updateVip(tpb.getModelid());
                        // The username's width is capped at the screen width minus fixed margins,
                        // the badge width and the measured tag text. For example, with 300 px left
                        // and a name measuring 420 px the view is 300 px wide and the name is cut;
                        // a 120 px name gets 120 px.
                        int imgWidth=getResources().getDimensionPixelOffset(R.dimen.p10);
                        // Measures the tag text set by applyTag above, so applyTag must run before
                        // this block.
                        float tipWidth = tipView.getPaint().measureText(tipView.getText().toString());
                        int tipLeftMargin=getResources().getDimensionPixelOffset(R.dimen.p15);
                        int usernameMargin=getResources().getDimensionPixelOffset(R.dimen.p5);
                        int usernameLeftMargin=getResources().getDimensionPixelOffset(R.dimen.p12);
                        int avatarRightMargin=getResources().getDimensionPixelOffset(R.dimen.p20);
                        int vipRightMargin=getResources().getDimensionPixelOffset(R.dimen.p2);
                        int vipWidth=getResources().getDimensionPixelOffset(R.dimen.p115);
                        // The context is cast to Activity to read the screen width, so the card
                        // must be hosted in an activity.
                        int globleWidth = (int) (DisplayUtils.getScreenWidth((Activity) getContext()) - imgWidth - tipWidth - tipLeftMargin-usernameMargin-usernameLeftMargin) - avatarRightMargin - vipRightMargin - vipWidth;
                        int textWidth = (int) usernameView.getPaint().measureText(tpb.getUsername());
                        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(Math.min(globleWidth,textWidth),  LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.p2), 0);
                        usernameView.setLayoutParams(params);
                    } else {
                        // With no teacher the avatar and name are reset before the row is hidden,
                        // so recycled cards show no stale teacher.
                        avatarView.setImageResource(R.drawable.default_avatar);
                        usernameView.setText("");
                        userLayout.setVisibility(GONE);
                    }

                    liveTipView.setVisibility(VISIBLE);

                }else{
                    // INVISIBLE keeps the row's space, unlike GONE in the no-teacher case, so card
                    // height stays the same.
                    liveTipView.setVisibility(GONE);
                    userLayout.setVisibility(INVISIBLE);
                }


                break;
            case "154":
                // Types other than live keep the user row's space but hide it.
                userLayout.setVisibility(INVISIBLE);
                desView.setText("购买时长：永久");
                break;
            case"167":
                userLayout.setVisibility(INVISIBLE);
                // durationType 2 gives the 24-month text; any other value gives the 12-month text.
                desView.setText(durationType==2?"购买时长：2年（24个月）":"购买时长：1年（12个月）");
                break;

            default:
                userLayout.setVisibility(INVISIBLE);
                desView.setText("");
                break;
        }

    }

    /**
     * setData rewrites the description for types "154", "167" and others, so this must be called
     * after binding to stick.
     */
    public void setColumnDes(String des){
        desView.setText(des);
    }
}
