package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tag on one chapter file of a program: 0 hides it, 1 marks a locked file ("会员" for a member
 * course, goods type "167", else "付费"), 2 marks a file the user may play ("已购").
 */
public class TvFileVipTapView extends TvVipTapView {

    public TvFileVipTapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTap(int value, String goodsTypeId) {
        switch (value) {
            case 1:
                setTap("167".equals(goodsTypeId) ? TAP_MEMBER : TAP_PAID);
                break;
            case 2:
                setTap(TAP_BOUGHT);
                break;
            default:
                setTap(TAP_NONE);
                break;
        }
    }
}
