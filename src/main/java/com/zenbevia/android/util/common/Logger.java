package com.zenbevia.android.util.common;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger tool
 */
public class Logger
{
    /**
     * Log tag
     */
    public static final String TAG = "AppLog";

    /**
     * 打印级别
     */
    private static final int LOG_LEVEL = 2;
    /**
     * Print in the terminal, preceded by the caller's file and line
     *
     * @param tag The log tag; the default tag is used when empty
     * @param msg The message to print
     */
    public static void logWithLocation(String tag, String msg)
    {
        // A null or empty tag falls back to TAG, so every line from one call shares a tag.
        tag = resolveTag(tag);

        // This is the first frame after Logger's own frames, so a call that passes through
        // logJson, logJsonWithTag and logWithLocation still reports the user's file and line.
        StackTraceElement targetStack = getCallerElement();

        Log.e(tag, "(" + targetStack.getFileName() + ":"
                + targetStack.getLineNumber() + ")");

        // Also reached when formatJson returned null because the input was not valid JSON.
        if(CommonUtils.isNotEmpty(msg))
            Log.e(tag, msg);
        else
            Log.e(tag,"json -dy- 输出异常");
    }



    /**
     * Format call stack information
     *
     * @return
     */
    public static String getStackTraceString()
    {
        // The array also holds the frames of getStackTrace and of this method, ahead of the
        // callers.
        StackTraceElement[] arr = Thread.currentThread().getStackTrace();

        StringBuilder sbStack = new StringBuilder();
        for(StackTraceElement item : arr)
        {
            sbStack.append("\tat").append(item.toString()).append("\n");
        }

        return sbStack.toString();
    }

    /**
     * 得到调用栈信息
     *
     * @return 输出语句所在的栈
     */
    public static StackTraceElement getCallerElement()
    {
        StackTraceElement[] arr = Thread.currentThread().getStackTrace();

        boolean key = false;
        // The frames from the thread and VM come first and are skipped while key is false. Once a
        // Logger frame is seen, the first non-Logger frame is returned. Example: [getStackTrace,
        // getCallerElement, logWithLocation, logLocated, onCreate] gives onCreate.
        for(StackTraceElement item : arr)
        {
            if(item.getClassName().equals(Logger.class.getName()))
            {
                key = true;
                continue;
            }

            if(key)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * 格式化json字符串
     *
     * @param jsonStr 需要格式化的josn字符串
     * @return 格式化后的json字符串
     */
    public static String formatJson(String jsonStr)
    {
        if (null == jsonStr)
        {
            return null;
        }

        String message = null;
        try {
            // Only a leading "{" or "[" is tried, so text with leading whitespace or plain text
            // yields null. toString(2) indents by two spaces.
            if (jsonStr.startsWith("{"))
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                message = jsonObject.toString(2);
            }
            else if (jsonStr.startsWith("["))
            {
                JSONArray jsonArray = new JSONArray(jsonStr);
                message = jsonArray.toString(2);
            }
        }
        catch (JSONException e)
        {
            // A parse failure is swallowed, and the method returns null.
            e.printStackTrace();
        }

        return message;
    }

    /**
     * 空实现，不输出任何信息
     *
     * @param msg
     */
    public static void logMessage(String msg) {
        // logMessageWithTag has an empty body, so this prints nothing.
        logMessageWithTag(null, msg);
    }

    public static void logMessageWithTag(String tag, String msg) {
    }

    /**
     * 定位到当前输出代码所在的行
     *
     * @param msg
     */
    public static void logLocated(String msg) {
        logWithLocation(null, msg);
    }

    /**
     * 解析log打印的tag
     * @param tag 传入的tag
     * @return 不为null的tag
     */
    private static String resolveTag(String tag) {
        if (tag == null || TextUtils.isEmpty(tag))
            return TAG;

        return tag;
    }

    /**
     * 打印json字符串
     *
     * @param msg
     */
    public static void logJson(String msg) {
        logJsonWithTag(null, msg);
    }

    /**
     * 格式化json字符串并打印
     *
     * @param tag
     * @param json
     */
    public static void logJsonWithTag(String tag, String json) {
        logWithLocation(tag, formatJson(json));
    }
}
