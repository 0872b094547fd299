package com.zenbevia.android.util.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Show tools
 */
public class DisplayUtils {


    /**
     * URLEncoder uses form encoding, so a space becomes "+" and not "%20".
     */
    public static String urlEncode(String str) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(str, "UTF-8");
    }



    /**
     * Get the screen size of the Activity
     *
     * @param activity
     * @return An array of total two members, one is the screen height, one is the width
     */
    public static int[] getScreenSize(Activity activity)
    {
        // Index 0 is the width and index 1 is the height, whatever the doc says.
        int[] arySize = new int[2];

        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        arySize[1] = metric.heightPixels; // 屏幕高度（像素）
        arySize[0] = metric.widthPixels; // 屏幕宽度（像素）

        return arySize;
    }

    /**
     * Get view size
     *
     * @return An array of total two members, one is the view height, one is the width
     */
    public static int[] getViewSize(View view)
    {
        int[] arySize = new int[2];

        // UNSPECIFIED with size 0 lets the view report its desired size without limit. This works
        // before layout, but it overwrites any earlier measured size.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        view.measure(w, h);
        arySize[1] = view.getMeasuredHeight();
        arySize[0] = view.getMeasuredWidth();

        return arySize;
    }

    /**
     * Get the screen width of the Activity
     *
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity)
    {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels; // 屏幕宽度（像素）
    }

    /**
     * Format the formatted video time
     *
     * @param ms
     * @return 01:36:56
     */
    public static String formatDuration(int ms)
    {
        // Milliseconds are truncated to whole seconds. The hour part is dropped when it is zero.
        // Example: 5,816,000 ms is 5816 s, which is 1 h 36 min 56 s and gives "01:36:56". 95,000
        // ms gives "01:35".
        ms = ms / 1000;

        int hour = ms / (60 * 60);
        int minute = (ms - hour * 60 * 60) / 60;
        int second = ms - hour * 60 * 60 - minute * 60;

        String s;

        s = "";

        if (hour != 0)
        {
            if (hour < 10)
                s += "0" + hour + ":";
            else
                s += hour + ":";
        }

        if (minute < 10)
            s += "0" + minute + ":";
        else
            s += minute + ":";

        if (second < 10)
            s += "0" + second;
        else
            s += second;

        return s;
    }

    /**
     * 将dp转换成相应的px
     *
     * @param context 当前Activity
     * @param dp      需要转换的dp
     * @return 转换后的px
     */
    public static int dpToPx(Context context, double dp)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values. Example: 10 dp
        // at density 2.75 is 27.5, which becomes 28 px.
        return (int) ((dp * scale) + 0.5);
    }

    public static int pxToDp(Context context, double px)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dpToPx. Example: 28 px at density 2.75 is about 10.18, which becomes 10
        // dp.
        return (int) ((px / scale) + 0.5);
    }
}
