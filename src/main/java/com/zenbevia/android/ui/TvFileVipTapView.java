package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tag on one chapter file of a program not bought: 0 hides it, 1 marks a file open to all ("会员"
 * for a member course, goods type "167", else "试看"), 2 marks a paid file that is locked ("付费").
 */
public class TvFileVipTapView extends TvVipTapView {

    public TvFileVipTapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTap(int value, String goodsTypeId) {
        switch (value) {
            case 1:
                setTap("167".equals(goodsTypeId) ? TAP_MEMBER : TAP_TRIAL);
                break;
            case 2:
                setTap(TAP_PAID);
                break;
            default:
                setTap(TAP_NONE);
                break;
        }
    }
}
