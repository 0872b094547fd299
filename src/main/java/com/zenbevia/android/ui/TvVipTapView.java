package com.zenbevia.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small corner tag on a video or live course item: "VIP", "会员课", "精品课", "已购", "付费" or
 * "会员", chosen from the item's goods type (goods_typeid "167" is a member course), VIP flag,
 * price type or bought state.
 */
public class TvVipTapView extends TextView {
    public static final int TAP_NONE = 0;
    public static final int TAP_VIP = 1;
    public static final int TAP_MEMBER_COURSE = 2;
    public static final int TAP_PREMIUM_COURSE = 3;
    public static final int TAP_BOUGHT = 4;
    public static final int TAP_PAID = 6;
    public static final int TAP_MEMBER = 7;
    public static final int TAP_TRIAL = 8;

    private static final String MEMBER_GOODS_TYPE = "167";

    public TvVipTapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setGravity(Gravity.CENTER);
        int padH = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padH, 0, padH, 0);
        setVisibility(GONE);
    }

    public void setTap(int tap) {
        String text;
        int color;
        switch (tap) {
            case TAP_VIP:
                text = "VIP";
                color = 0xffd4a04c;
                break;
            case TAP_MEMBER_COURSE:
                text = "会员课";
                color = 0xffd4a04c;
                break;
            case TAP_PREMIUM_COURSE:
                text = "精品课";
                color = 0xfffd5c5a;
                break;
            case TAP_BOUGHT:
                text = "已购";
                color = 0xff999999;
                break;
            case TAP_PAID:
                text = "付费";
                color = 0xfffd5c5a;
                break;
            case TAP_MEMBER:
                text = "会员";
                color = 0xffd4a04c;
                break;
            case TAP_TRIAL:
                text = "试看";
                color = 0xff4caf50;
                break;
            default:
                setVisibility(GONE);
                return;
        }
        setText(text);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setVisibility(VISIBLE);
    }

    private static int goodsTap(String goodsTypeId) {
        if (TextUtils.isEmpty(goodsTypeId) || "0".equals(goodsTypeId)) {
            return TAP_NONE;
        }
        return MEMBER_GOODS_TYPE.equals(goodsTypeId) ? TAP_MEMBER_COURSE : TAP_PREMIUM_COURSE;
    }

    private static int priceTap(String priceType) {
        if ("2".equals(priceType)) {
            return TAP_PAID;
        }
        if ("3".equals(priceType)) {
            return TAP_MEMBER;
        }
        return TAP_NONE;
    }

    /** Tag from the goods type; bought is the item's sales figure and does not change the tag. */
    public void setVipType(String goodsTypeId, String bought) {
        setTap(goodsTap(goodsTypeId));
    }

    /** "VIP" when vipFlag is "1", else the tag of the goods type. */
    public void setVipTag(String vipFlag, String goodsTypeId) {
        setTap("1".equals(vipFlag) ? TAP_VIP : goodsTap(goodsTypeId));
    }

    /** "VIP" when vipFlag is "1", else "付费" for a non-zero price. */
    public void setVipInfo(String vipFlag, String vipPrice) {
        if ("1".equals(vipFlag)) {
            setTap(TAP_VIP);
        } else if (!TextUtils.isEmpty(vipPrice) && !"0".equals(vipPrice)) {
            setTap(TAP_PAID);
        } else {
            setTap(TAP_NONE);
        }
    }

    /** "已购" once bought, else the tag of the product's price type. */
    public void setState(boolean bought, String priceType) {
        setTap(bought ? TAP_BOUGHT : priceTap(priceType));
    }

    public void setVipState(boolean bought, String priceType) {
        setState(bought, priceType);
    }
}
