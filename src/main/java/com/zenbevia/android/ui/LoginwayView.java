package com.zenbevia.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Hint under the log-in form naming the way the user logged in last time; hidden when there is
 * none.
 */
public class LoginwayView extends TextView {

    public LoginwayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void setData(String loginWay) {
        if (TextUtils.isEmpty(loginWay)) {
            setVisibility(GONE);
            return;
        }
        setText("上次登录方式：" + loginWay);
        setVisibility(VISIBLE);
    }
}
