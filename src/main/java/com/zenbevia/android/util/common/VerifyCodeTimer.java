/*
 * A countdown that drives a TextView used as a resend-code button. While it ticks, it makes the
 * view unclickable, shows the seconds left, and applies the disabled background and grey text.
 * When it finishes, it restores the idle label, clickability, enabled background and white text.
 * Callers give a total and an interval, or use the 60-second, 1-second default, and then call
 * start() from CountDownTimer.
 */
package com.zenbevia.android.util.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenbevia.android.R;

public class VerifyCodeTimer extends CountDownTimer
{
    public Activity activity;
    public TextView textView;

    /**
     * These defaults hold unless the five-argument constructor replaces them.
     */
    private String idleText = "获取验证码";
    private int enabledBackgroundRes = R.drawable.bg_blue_c;
    private int disabledBackgroundRes = R.drawable.bg_darkgray;

    /**
     *
     * @param millisInFuture
     *            表示以毫秒为单位 倒计时的总数
     *
     *            例如 millisInFuture=1000 表示1秒
     *
     * @param activity
     *            表示 调用所在的activity对象
     *
     * @param textView
     *            表示 调用所在的textView控件
     *
     * @param countDownInterval
     *            表示 间隔 多少毫秒 调用一次 onTick()回调
     *
     *            例如: countDownInterval =1000 ; countDownInterval
     *            表示每1000毫秒调用一次onTick()
     */
    public VerifyCodeTimer(Activity activity, long millisInFuture,
                           long countDownInterval, TextView textView)
    {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    /**
     * 倒计时结束
     */
    @Override
    public void onFinish()
    {
        textView.setText(idleText);
        textView.setClickable(true);
        textView.setBackgroundResource(enabledBackgroundRes);
        textView.setTextColor(Color.parseColor("#ffffff"));

    }

    /**
     *
     * @param millisUntilFinished
     *            表示倒计时的总数 毫秒为单位
     */
    @Override
    public void onTick(long millisUntilFinished)
    {
        // Every tick reapplies the disabled look, so it holds for the whole countdown.
        textView.setClickable(false); // 设置按钮点击事件不可用 即:不能被点击
        // Integer division drops the fraction: 59,500 ms left shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒后重发");

        textView.setBackgroundResource(disabledBackgroundRes); // 设置为以下样式
        textView.setTextColor(Color.parseColor("#999999")); // 设置字体颜色

    }

    /**
     * 1分钟计时的设置方法
     *
     * @param activity
     *            调用所在的activity对象
     * @param textView
     *            调用所在的textView控件
     */
    public VerifyCodeTimer(Activity activity, TextView textView)
    {
        // 60,000 ms total with a tick every 1,000 ms gives a one-minute countdown updated each
        // second.
        super(60000, 1000);
        this.activity = activity;
        this.textView = textView;
    }

    /**
     * Note the argument order: the disabled background comes before the enabled one, and the idle
     * text comes last.
     */
    public VerifyCodeTimer(Activity activity, TextView textView, int disabledBackgroundRes, int enabledBackgroundRes, String idleText)
    {
        super(60000, 1000);

        this.activity = activity;
        this.textView = textView;
        this.idleText = idleText;
        this.enabledBackgroundRes = enabledBackgroundRes;
        this.disabledBackgroundRes = disabledBackgroundRes;
    }
}
