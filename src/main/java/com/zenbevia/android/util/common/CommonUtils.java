package com.zenbevia.android.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.tcplayer.utils.TimeFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;


/**
 * Small helpers used all over the app: toasts, text and number parsing, formatting, click
 * throttling, login and network checks, files and keyboard.
 */
public final class CommonUtils {

    /** Minimum gap between two accepted clicks, in milliseconds. */
    private static final long CLICK_INTERVAL = 500L;
    private static long lastClickTime = Long.MIN_VALUE / 2;
    private static int lastClickId = -1;
    /** Set while the main thread handles the tap that isFastClick() last let through. */
    private static volatile boolean inTap;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Set once the paid state of the shown content has been loaded. */
    public static volatile boolean paidStateReady;

    private CommonUtils() {
    }

    private static Context appContext() {
        return CommonInit.getInstance().getContext();
    }

    // ---------- toasts ----------

    public static void showToast(final Context context, final String msg) {
        if (context == null || msg == null || msg.isEmpty()) return;
        final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showTip(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showUnnormalNotice(Context context) {
        showToast(context, "账号登录异常，请先完成安全验证");
    }

    // ---------- empty checks ----------

    public static boolean isNotEmpty(CharSequence s) {
        return s != null && s.length() > 0;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean hasText(CharSequence s) {
        return s != null && s.toString().trim().length() > 0;
    }

    /** Non-empty and not the literal "null" that the server sends for missing values. */
    public static boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equalsIgnoreCase(s.trim());
    }

    /** A uid is valid when it is a positive number. */
    public static boolean isValidUid(String uid) {
        return parseLong(uid) > 0;
    }

    public static int lengthOf(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static boolean hasVideo(String videoId) {
        return isValidString(videoId) && !"0".equals(videoId.trim());
    }

    // ---------- numbers ----------

    private static double parseDoubleValue(Object value) {
        if (value == null) return 0d;
        if (value instanceof Number) return ((Number) value).doubleValue();
        String s = value.toString().trim().replace(",", "");
        if (s.isEmpty()) return 0d;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    private static long parseLongValue(Object value) {
        if (value == null) return 0L;
        if (value instanceof Number) return ((Number) value).longValue();
        String s = value.toString().trim();
        if (s.isEmpty()) return 0L;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) parseDoubleValue(s);
        }
    }

    public static int toInt(String s) {
        return (int) parseLongValue(s);
    }

    public static int parseInt(String s) {
        return toInt(s);
    }

    public static int parseIntSafe(String s) {
        return toInt(s);
    }

    public static int parseCount(String s) {
        return toInt(s);
    }

    /** A live or room state as a number; unknown values give -1. */
    public static int parseState(String s) {
        if (!isValidString(s)) return -1;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static long parseLong(String s) {
        return parseLongValue(s);
    }

    public static long parseNumber(String s) {
        return parseLongValue(s);
    }

    /** A server time in seconds. */
    public static long parseTime(String s) {
        return parseLongValue(s);
    }

    public static double parseDouble(String s) {
        return parseDoubleValue(s);
    }

    public static double parsePrice(String s) {
        return parseDoubleValue(s);
    }

    /** A date text ("yyyy-MM-dd[ HH:mm[:ss]]") or a unix time in seconds or milliseconds; 0 when unknown. */
    public static long parseDateMillis(String s) {
        if (!isValidString(s)) return 0L;
        String v = s.trim();
        if (v.matches("\\d+")) {
            long n = parseLongValue(v);
            return n < 100000000000L ? n * 1000L : n;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setLenient(false);
                Date d = f.parse(v);
                if (d != null) return d.getTime();
            } catch (Exception ignored) {
            }
        }
        return 0L;
    }

    public static String toGroupId(String liveId) {
        return liveId == null ? "" : liveId.trim();
    }

    // ---------- formatting ----------

    /** Counts of ten thousand and more read as "1.2万". */
    public static String formatNumber(String s) {
        long n = parseLongValue(s);
        if (n >= 10000) {
            return new DecimalFormat("0.#").format(n / 10000d) + "万";
        }
        return String.valueOf(n);
    }

    public static String formatCount(String s) {
        return formatNumber(s);
    }

    public static String toPlainString(String s) {
        if (!isValidString(s)) return "0";
        try {
            return new BigDecimal(s.trim()).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** Up to two decimals, trailing zeros dropped: "12.50" reads "12.5", "3.00" reads "3". */
    public static String formatPrice(String s) {
        return new DecimalFormat("0.##").format(parseDoubleValue(s));
    }

    /** Always two decimals. */
    public static String formatAmount(String s) {
        return new DecimalFormat("0.00").format(parseDoubleValue(s));
    }

    /** Seconds as "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String formatDuration(long seconds) {
        return TimeFormat.formatSeconds(Math.max(0, seconds));
    }

    /** A play position in milliseconds as "mm:ss". */
    public static String formatTime(int millis) {
        return TimeFormat.formatMillis(Math.max(0, millis));
    }

    /** A moment (milliseconds since the epoch) as "yyyy-MM-dd HH:mm"; "" when unset. */
    public static String formatTime(long epochMillis) {
        if (epochMillis <= 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(epochMillis));
    }

    public static String formatSize(long bytes) {
        if (bytes <= 0) return "0B";
        if (bytes < 1024) return bytes + "B";
        DecimalFormat f = new DecimalFormat("0.00");
        if (bytes < 1024L * 1024) return f.format(bytes / 1024d) + "KB";
        if (bytes < 1024L * 1024 * 1024) return f.format(bytes / 1024d / 1024d) + "MB";
        return f.format(bytes / 1024d / 1024d / 1024d) + "GB";
    }

    public static String formatSize(String bytes) {
        return formatSize(parseLongValue(bytes));
    }

    public static String appendCount(String title, long count) {
        return count > 0 ? title + "(" + (count > 99 ? "99+" : String.valueOf(count)) + ")" : title;
    }

    public static String joinLabel(String label, String value) {
        return isNotEmpty(value) ? label + " " + value : label;
    }

    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) return false;
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /** A timing-close title is a running countdown when it reads like "mm:ss". */
    public static boolean isCountdown(String title) {
        return title != null && title.matches("\\d{1,2}(:\\d{2}){1,2}");
    }

    // ---------- text ----------

    public static String trimString(String s) {
        return s == null ? "" : s.trim();
    }

    public static String stripTags(String s) {
        return s == null ? "" : s.replaceAll("<[^>]*>", "");
    }

    public static String replaceHtmlEntities(String s) {
        if (s == null) return "";
        return s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&ldquo;", "“")
                .replace("&rdquo;", "”").replace("&amp;", "&");
    }

    /** Entities decoded and runs of blank space folded to one. */
    public static String cleanText(String s) {
        return replaceHtmlEntities(s).replaceAll("[\\s\\u3000]+", " ").trim();
    }

    public static CharSequence toDisplayText(String s) {
        if (s == null) return "";
        if (s.contains("<")) return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        return replaceHtmlEntities(s);
    }

    /** Cuts text with "…" so it fits width pixels in the given view's paint. */
    public static String ellipsize(String text, TextView view, int width) {
        if (text == null) return "";
        if (view == null || width <= 0) return text;
        return TextUtils.ellipsize(text, view.getPaint(), width, TextUtils.TruncateAt.END).toString();
    }

    public static String sanitizeFileName(String name) {
        if (name == null) return "";
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    /** A URL or path turned into a flat local file name. */
    public static String toLocalName(String url) {
        if (url == null) return "";
        String s = url.replaceFirst("^[a-zA-Z]+://", "");
        return s.replaceAll("[\\\\/:*?\"<>|&=]", "_");
    }

    public static String md5(String s) {
        if (s == null) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }

    public static void setMaxLength(EditText editText, int max) {
        if (editText == null) return;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public static void limitInputLength(EditText editText, int max) {
        setMaxLength(editText, max);
    }

    // ---------- clicks ----------

    /**
     * Fast when a tap comes within the interval of the last one let through. A second check in
     * that same tap (until the main thread is done with it) is no second tap.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) return !inTap;
        lastClickTime = now;
        inTap = true;
        MAIN.post(() -> inTap = false);
        return false;
    }

    /** Fast only when the same view is clicked again within the interval. */
    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastClickId && now - lastClickTime < CLICK_INTERVAL;
        lastClickId = viewId;
        if (!fast) lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isFastDoubleClick(int viewId) {
        return isFastClick(viewId);
    }

    // ---------- repeated taps ----------

    /**
     * Its callers (a banner, the live comment and courseware buttons, a coupon's use button) act
     * only when it is false: it guards a tap against a repeat too soon after the last one.
     */
    public static boolean isLoggedIn() {
        return isFastClick();
    }

    public static boolean isPaidStateReady() {
        return paidStateReady;
    }

    // ---------- app, activity, network ----------

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(appContext());
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) return (Activity) context;
            if (!(context instanceof ContextWrapper)) return null;
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) return null;
            context = base;
        }
        return null;
    }

    public static BaseActivity getBaseActivity(Context context) {
        Activity a = findActivity(context);
        return a instanceof BaseActivity ? (BaseActivity) a : null;
    }

    public static boolean isFullScreen(Activity activity) {
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideLoading(BaseActivity activity) {
        if (activity != null) activity.runOnUiThread(activity::hideLoadingView);
    }

    // ---------- files ----------

    public static long getDirectorySize(File dir) {
        if (dir == null || !dir.exists()) return 0L;
        if (dir.isFile()) return dir.length();
        long size = 0L;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) size += getDirectorySize(f);
        }
        return size;
    }

    public static long getDirectorySize(String path) {
        return path == null ? 0L : getDirectorySize(new File(path));
    }

    public static long getDirSize(String path) {
        return path == null ? 0L : getDirectorySize(new File(path));
    }

    /** Deletes the directory's contents and then the directory itself. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) deleteDir(f);
                else f.delete();
            }
        }
        return dir.delete();
    }

    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /** The absolute path of a file named name, with or without an extension, directly inside dir, or null. */
    public static String findFileIn(File dir, String name) {
        if (dir == null || name == null) return null;
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isFile() && (f.getName().equals(name) || f.getName().startsWith(name + "."))) return f.getAbsolutePath();
        }
        return null;
    }

    /** A content URI through the app's file provider, or a file URI when it cannot be made. */
    public static Uri getFileUri(Context context, File file) {
        try {
            return androidx.core.content.FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }

    // ---------- images ----------

    /** JPEG bytes of the bitmap as Base64 text, without line breaks. */
    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes Base64 image data, with or without a "data:image/...;base64," prefix. */
    public static Bitmap decodeBase64(String data) {
        if (!isNotEmpty(data)) return null;
        String s = data;
        int comma = s.indexOf("base64,");
        if (comma >= 0) s = s.substring(comma + 7);
        try {
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
