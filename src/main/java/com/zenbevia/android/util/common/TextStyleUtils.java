/*
 * Helpers that change how text is shown in TextViews. Two of them start a second view's text after
 * a first view's text, either by padding it with spaces or by a leading-margin span set just
 * before drawing. Others mask an email or a phone number, estimate from the screen width whether
 * text wraps past a line count, and colour a prefix or a range of characters with spans. The
 * methods share no state.
 */
package com.zenbevia.android.util.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;

/**
 * Text stylizing tool
 */
public class TextStyleUtils {

    /**
     * Set pad text for textView
     *
     * @param context
     * @param motherTextView
     * @param childTextView
     * @param text
     */
    public static void setPaddedText(Context context, TextView motherTextView, TextView childTextView, String text)
    {
        // With empty text the child view keeps its current text.
        if(!CommonUtils.isNotEmpty(text))
        {
            return;
        }

        int px6 = context.getResources().getDimensionPixelOffset(R.dimen.p6);

        // The space to skip is the mother's text width plus its left and right padding plus one p6
        // dimension as a gap.
        int width = (int) motherTextView.getPaint().measureText(motherTextView.getText().toString())
                + motherTextView.getPaddingLeft() + motherTextView.getPaddingRight() + px6;

        int targetWidth = (int)childTextView.getPaint().measureText(" ");

        // Ceiling division: a width of 100px with 12px spaces gives 8 remainder 4, so 9 spaces
        // (108px) are added, covering at least the full width.
        int remainder = width % targetWidth;
        int length = width / targetWidth;

        if(remainder != 0)
        {
            length++;
        }

        // 填充空格
        for(int i = 0; i < length; i++)
        {
            // Each pass puts one more space in front of the text.
            text = " " + text;
        }

        childTextView.setText(text);
    }

    /**
     * 设置单行文字的TextView使最后一行与第一行第一个字对齐
     *
     * @param motherTextView
     * @param childTextView
     * @param text
     */
    public static void setTextWithHangingIndent(final TextView motherTextView, final TextView childTextView, final String text)
    {
        if(!CommonUtils.isNotEmpty(text))
        {
            return;
        }

        // The mother's width is zero before layout, so the span is built in a pre-draw callback,
        // once the width is known.
        motherTextView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener()
                {
                    @Override
                    public boolean onPreDraw()
                    {
                        SpannableString ss = new SpannableString(text);
                        // The first line is indented by the mother's width plus its right margin;
                        // later lines have no indent, so they wrap back to the left edge. The cast
                        // requires the mother's layout params to be RelativeLayout params.
                        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(
                                motherTextView.getWidth() > 0 ? motherTextView.getWidth()
                                        + ((RelativeLayout.LayoutParams)motherTextView.getLayoutParams()).rightMargin : 0, 0);
                        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        childTextView.setText(ss);

                        // Removing the listener makes this run once. Returning false cancels the
                        // current draw so the next frame shows the new text.
                        motherTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
    }

    /**
     * 将email的中间字段变成成****
     * @param email
     * @return
     */
    public static String maskEmail(String email)
    {
        if(email != null && email.length() > 3)
        {
            int index = email.indexOf("@");
            String maskStr = email.substring(0, 1);

            if(index > 0)
            {
                maskStr += "****" + email.substring(index - 1, email.length());
                return maskStr;
            }
        }

        return email;
    }

    /**
     * 将手机号的中间字段变成成****
     * @param phone
     * @return
     */
    public static String maskPhone(String phone)
    {
        if(phone != null && phone.length() > 7)
        {
            // "12345678901" becomes "123****8901": the first three and last four characters are
            // kept.
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
        }

        return phone;
    }

    /**
     * judge whether TextView overflow
     *
     * @param activity
     * @param textView
     * @param lineNumber
     * @param padding
     * @return
     */
    public static boolean isTextOverflowing(Activity activity, TextView textView, int lineNumber, int padding)
    {
        String text = textView.getText().toString();
        int count = 0;
        boolean flag = false;

        if(CommonUtils.isNotEmpty(text))
        {
            // Lines are measured against the screen width minus padding on both sides, not against
            // the view's own width.
            int width = DisplayUtils.getScreenWidth(activity) - padding * 2;

            String[] arr =  text.split("\n");

            for(int i = 0; i < arr.length; i++)
            {
                // Each part split on newlines takes a ceiling number of lines: 650px of text at a
                // 300px width is 2 remainder 50, so 3 lines. An empty part still counts as one
                // line.
                int textWidth = (int) textView.getPaint().measureText(arr[i]);
                if(textWidth > 0)
                {
                    int remainder = textWidth % width;
                    int txetLines = textWidth / width;

                    if(remainder != 0)
                    {
                        txetLines++;
                    }

                    count += txetLines;
                }
                else
                {
                    count++;
                }
            }

            // Only a count strictly above lineNumber counts as overflow.
            if(count > lineNumber)
            {
                flag = true;
            }
        }

        return flag;
    }


    /**
     * 设置文字，前缀以透明色显示
     *
     * @param textView
     * @param prefix
     * @param text
     */
    public static void setTextWithColoredPrefix(TextView textView, String prefix, String text)
    {
        if(CommonUtils.isNotEmpty(prefix))
        {
            SpannableStringBuilder builder = new SpannableStringBuilder(prefix + text);

            // The transparent prefix still takes up its width but is not visible.
            // EXCLUSIVE_INCLUSIVE means text inserted right at the prefix's end also becomes
            // transparent.
            builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(builder);
        }
        else
        {
            textView.setText(text);
        }
    }

    /**
     * Colors the text between from and to
     *
     * @param textView
     * @param text
     * @param from
     * @param to
     * @param color
     */
    public static void setTextWithColorRange(TextView textView, String text, int from, int to, int color)
    {
        // An empty or reversed range, or an end past the text, shows the text uncoloured.
        if(from >= to || to > text.length())
        {
            textView.setText(text);
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        builder.setSpan(new ForegroundColorSpan(color), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
