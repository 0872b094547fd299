/*
 * Checks a remote endpoint for a newer app version, lets the user download the APK and hands it to
 * the system installer. A check starts at checkUpdateIfNeeded, which weighs network state, the
 * manual and exit flags and the saved Wi-Fi auto-update setting before calling requestUpdateInfo;
 * the server JSON is parsed into updateInfo and compared with the installed version name. Results
 * travel as message codes to the handler, which shows the update dialog, toasts failures or starts
 * the install. The static downloading flag is shared by every instance: downloadUpdate sets it,
 * the back key and clearCache clear it, and the download loop stops once it drops. init must run
 * first, since it sets activity, settings and currentVersion.
 */
package com.zenbevia.android.moudle.version;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.c_2;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.UpdateInfoBean;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.self.dialog.AskAgainDialog;
import com.zenbevia.android.ui.self.dialog.OutdatedVersionDialog;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.NetworkHelper;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.socialize.utils.ContextUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Also acts as the progress dialog's key listener, so pressing back during a download can cancel
 * it.
 */
public class VersionUpdater implements DialogInterface.OnKeyListener {
    public static final int MSG_SHOW_DIALOG = 10;// 显示更新选择弹窗
    public static final int MSG_FETCH_FAILED = 20;// 获取信息失败
    public static final int MSG_DOWNLOAD_FAILED = 30;// 下载新版本失败
    public static final int MSG_DOWNLOAD_DONE = 40;// apk下载完成
    public static String TAG = "VersionUpdate";
    /**
     * Volatile because the UI thread writes it while the download thread reads it; being static,
     * clearing it from any instance stops whatever download loop is running at its next read.
     */
    public static volatile boolean downloading = false;
    /**
     * Request code for the unknown-sources settings screen; the activity receives the result, not
     * this class.
     */
    public static final int REQUEST_INSTALL_PERMISSION = 192;
    private boolean manualCheck = false;// 手动检查版本
    private boolean exitAfterCheck = false;// 检查完成后退出
    BaseActivity activity;
    ProgressDialog progressDialog;
    private String currentVersion;
    private UpdateInfoBean updateInfo;
    /**
     * Built without a Looper argument, so it runs on the thread that created the updater;
     * background threads send messages here so dialogs, toasts and installs happen on that thread.
     */
    Handler handler = new Handler() {
        @Override
        @TargetApi(17)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    // On an exit check the activity is finished first and the download then runs
                    // with no progress dialog.
                    if (exitAfterCheck) {
                        activity.finish();
                        // 退出时在后台下载并安装
                        downloadUpdate(false);
                    } else {
                        try {
                            // isDestroyed needs API 17, which is why handleMessage carries
                            // @TargetApi(17).
                            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {// 页面已关闭时不显示弹窗
                            } else {
                                showUpdateDialog();
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity.getApplicationContext(), "App获取更新信息失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                case MSG_FETCH_FAILED:
                    Toast.makeText(activity.getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onDone();
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                    Toast.makeText(activity.getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onDone();
                    }
                    break;
                case MSG_DOWNLOAD_DONE:
                    // 直接安装
                    File file = (File) msg.obj;
                    // The showProgress value from the last downloadUpdate call decides whether a
                    // missing install permission is asked for with a dialog or only reported
                    // through the listener.
                    installOrRequestPermission(file, showProgress);
                    break;
                default:
                    break;
            }

        }

    };
    SettingSp settings;
    /**
     * Set by isNetworkAvailable when the active network is Wi-Fi and never reset to false in this
     * class.
     */
    boolean onWifi = false;// 判断是否是wifi环境
    /**
     * Loaded from SettingSp in init and updated when the user confirms the update dialog.
     */
    boolean autoUpdate;// 判断是否wifi环境下自动更新
    boolean showProgress = false;

    /**
     * Called where the flow ends: skipped check, no newer version, fetch or download failure,
     * install launched, or permission missing without a dialog.
     */
    public interface UpdateCallback {
        void onDone();
    }

    String downloadUrl = null;
    UpdateCallback listener = null;

    public VersionUpdater(BaseActivity context) {
        super();
        init(context);
    }

    /**
     * 取消正在进行的请求并停止下载
     */
    public static void clearCache() {
        // Cancelling the tagged request runs on a new thread, while the flag is cleared at once on
        // the caller's thread, so a running download loop ends without waiting for the cancel.
        new Thread() {
            @Override
            public void run() {
                super.run();
                NetworkHelper.cancel(TAG);
            }
        }.start();
        downloading = false;
    }

    /**
     * Malformed JSON makes Gson throw, and the exception goes to the caller.
     */
    public static UpdateInfoBean parseUpdateInfo(String result) {
        return new Gson().fromJson(result, UpdateInfoBean.class);
    }

    private String getCurrentVersionName() throws Exception {
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    }

    /**
     * Does nothing when the file is null or missing, and the listener is then not called.
     */
    private void installApk(File file) {
        if (file != null && file.exists()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = CommonUtils.getFileUri(activity, file);
            // From Android N the installer can read the URI only with read permission, granted
            // both as an intent flag and through grantUriPermission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.grantUriPermission(ContextUtil.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    /**
     * On Android O and later, permission to install packages is granted per app on this settings
     * screen, opened for this package.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        Uri packageURI = Uri.parse("package:" + ContextUtil.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
    }

    /**
     * 检查更新
     */
    public void checkUpdateIfNeeded() {
        // A manual check always proceeds when online; a normal check proceeds only with
        // auto-update off; an exit check needs auto-update on and Wi-Fi. Example: exitAfterCheck
        // false and autoUpdate true match no branch, so no request is made and the listener is
        // called.
        boolean go = false;
        if (isNetworkAvailable()) {
            if(manualCheck){
                go = true;
            } else if (!exitAfterCheck && !autoUpdate) {// 正常检查
                go = true;
            } else if (exitAfterCheck && autoUpdate && onWifi) {// 退出时自动更新，必须wifi环境下
                go = true;
            }
        }
        if(go){
            requestUpdateInfo();
        } else if (listener != null) {
            listener.onDone();
        }
    }

    /**
     * The flag stays set for the life of this instance, so later checks also show "latest version"
     * toasts.
     */
    public void checkManually() {
        manualCheck = true;
        checkUpdateIfNeeded();
    }

    /**
     * The flag stays set, so a later dialog-ready message finishes the activity and downloads in
     * the background.
     */
    public void checkAndExit() {
        exitAfterCheck = true;
        checkUpdateIfNeeded();
    }

    /**
     * showProgress is kept in a field because downloadFile and the handler read it later, on other
     * threads.
     */
    protected void downloadUpdate(boolean showProgress) {
        this.showProgress = showProgress;
        // 检查网络
        if (!isNetworkAvailable()) {
            // A missing network is reported with the fetch-failure message, so the user sees that
            // toast.
            Message message = new Message();
            message.what = MSG_FETCH_FAILED;
            handler.sendMessage(message);
            return;
        }
        // Must be set before the download thread starts, because both the read loop and the
        // completion check read it.
        downloading = true;

        if (showProgress) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setOnKeyListener(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在下载更新");
            progressDialog.show();
        }

        // Looks for a cached APK named by updateInfo's filename, while downloadFile saves under
        // the last path segment of the URL, so a cached copy is reused only when those two names
        // match.
        File downloadFile = new File(activity.getCacheDir().getAbsolutePath() + "/HQGQ/apk/", updateInfo.getFilename());
        if (downloadFile.exists()) {
            // 已下载过，直接安装
            if (downloading) {
                installOrRequestPermission(downloadFile, showProgress);
            }
            if (showProgress) {
                progressDialog.dismiss();
            }
        } else {
            // 开始下载新版本
            final File apkDir = new File(activity.getCacheDir(), "/HQGQ/apk/");
            if (!apkDir.exists()) {
                apkDir.mkdirs();// 保证cache目录存在
            }

            downloadUrl = updateInfo.getUrl();
            new Thread() {
                public void run() {
                    try {
                        File downloadedFile = downloadFile(apkDir, downloadUrl);
                        // 已经关闭下载时不安装
                        if (downloading && downloadedFile != null) {
                            // Waits one second before closing the progress dialog and reporting
                            // completion.
                            Thread.sleep(1000);
                            if (showProgress) {
                                progressDialog.dismiss();
                            }
                            Message message = new Message();
                            message.what = MSG_DOWNLOAD_DONE;
                            message.obj = downloadedFile;
                            handler.sendMessage(message);
                        } else if (showProgress) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Message message = new Message();
                        message.what = MSG_DOWNLOAD_FAILED;
                        handler.sendMessage(message);
                        e.printStackTrace();
                    }
                }

                ;
            }.start();
        }
    }

    /**
     * Streams the URL into a temporary file named by the current millisecond time, then renames it
     * to the URL's last path segment. Example: a URL ending in "/app.apk" yields apkDir's path
     * plus "/app.apk". Returns null when cancelled or on error; on error the failure message has
     * already been sent from here.
     */
    public File downloadFile(File apkDir, String downloadUrl) {

        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            String downloadFileName = String.valueOf(System.currentTimeMillis()); // 保证是唯一文件名，不会覆盖其他文件
            File file = new File(apkDir, downloadFileName);
            fos = new FileOutputStream(file);

            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 5-second connect timeout is set; reads have no timeout.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            // Asking for identity encoding keeps getContentLength equal to the bytes actually
            // read, so the progress maximum matches; the length is -1 when the server sends none.
            conn.setRequestProperty("Accept-Encoding", "identity");

            if (showProgress) {
                int max = conn.getContentLength();
                progressDialog.setMax(max);
            }

            is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            long total = 0;
            int len;
            // The flag is tested after each read, so a cancel stops the loop after at most one
            // more 1024-byte chunk, which is then not written.
            while ((len = bis.read(buffer)) != -1 && downloading) {// 下载任务没有取消
                fos.write(buffer, 0, len);
                total += len;
                if (showProgress) {
                    // Progress and maximum are both byte counts, narrowed to int for the dialog.
                    progressDialog.setProgress((int) total);
                }
            }
            // These streams are closed again in finally; closeQuietly ignores errors from that
            // second close.
            fos.close();
            bis.close();
            is.close();
            if (downloading) {
                file.renameTo(new File(apkDir.getAbsolutePath() + downloadUrl.substring(downloadUrl.lastIndexOf("/"))));
                return new File(apkDir.getAbsolutePath() + downloadUrl.substring(downloadUrl.lastIndexOf("/")));
            } else {
                // On cancel the partial file is deleted instead of renamed.
                CommonUtils.deleteFile(file.getAbsolutePath());
                return null;
            }

        } catch (Exception e) {
            Message message = new Message();
            message.what = MSG_DOWNLOAD_FAILED;
            handler.sendMessage(message);
            return null;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Swallows close errors so the finally block never throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Compares dotted versions segment by segment: missing segments count as "0", numeric segments
     * compare as longs, others by String.compareTo, and the first difference gives a negative,
     * zero or positive result. Examples: "1.10" vs "1.9" gives 1 since 10 > 9; "2.0" vs "2" gives
     * 0; "1.a" vs "1.b" is negative.
     */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                long pv = Long.parseLong(p);
                long qv = Long.parseLong(q);
                c = pv < qv ? -1 : (pv > qv ? 1 : 0);
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Shows a loading view and fetches the app endpoint without cache, tagged with TAG so
     * clearCache can cancel it.
     */
    public void requestUpdateInfo() {
        activity.showLoadingWithText("版本检测中...");
        NetworkHelper.getString(activity, ApiEndpoints.appUrl(), new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                activity.hideLoadingView();
                Message message = new Message();
                message.what = MSG_FETCH_FAILED;
                handler.sendMessage(message);
                e.printStackTrace();
            }

            @Override
            public void onFinished(String result) throws IOException {
                activity.hideLoadingView();
                // A null body or null parse result ends the check quietly: the listener is called
                // and nothing is shown.
                updateInfo = result != null ? parseUpdateInfo(result) : null;
                if (updateInfo == null) {
                    if (listener != null) {
                        listener.onDone();
                    }
                    return;
                }
                // Exact string equality is tested first, so a version equal only by
                // compareVersions, such as "2" against "2.0", falls to the last branch and its "no
                // higher version" toast.
                if (updateInfo.getVersion().equals(currentVersion)) {
                    if(manualCheck){
                        Toast.makeText(activity.getApplicationContext(), "目前已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    if (listener != null) {
                        listener.onDone();
                    }
                } else if (compareVersions(updateInfo.getVersion(), currentVersion) > 0) {
                    // A value of "1" forces the update: OutdatedVersionDialog opens and the
                    // listener is not called; null or any other value goes to the optional dialog.
                    String mustInstall = updateInfo.getMustInstall();
                    if (mustInstall != null) {
                        if (mustInstall.equals("1")) {// 强制更新
                            new OutdatedVersionDialog(activity).show();
                            return;
                        }
                    }
                    // 显示更新弹框
                    Message message = new Message();
                    message.what = MSG_SHOW_DIALOG;
                    handler.sendMessage(message);
                } else {
                    if(manualCheck){
                        Toast.makeText(activity.getApplicationContext(), "没有更高版本！", Toast.LENGTH_SHORT).show();
                    }
                    if (listener != null) {
                        listener.onDone();
                    }
                }
            }
        }, com.lzy.okgo.cache.CacheMode.NO_CACHE, TAG);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key's down event clears the flag; returning false lets the dialog still
        // handle back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            downloading = false;
        }
        return false;
    }

    /**
     * Must run before any check; if the version lookup fails the error is only printed and
     * currentVersion stays unset.
     */
    public void init(BaseActivity mActivity) {
        activity = mActivity;
        settings = new SettingSp(mActivity);
        autoUpdate = settings.isWifiDownApk();
        try {
            currentVersion = getCurrentVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On O and later without install permission, either prompts the user to open settings or, when
     * no UI is wanted, ends through the listener; otherwise installs at once.
     */
    protected void installOrRequestPermission(final File downloadFile, final boolean showDialog) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!activity.getPackageManager().canRequestPackageInstalls()) {
                    // Closes whatever dialog the activity tracks as current, so the permission
                    // prompt replaces it and is then stored as the new current dialog.
                    if (activity.currentDialog != null) {
                        activity.currentDialog.dismiss();
                        activity.currentDialog = null;
                    }
                    if (showDialog) {
                        SafeAlertDialog dialog = new AskAgainDialog(activity, "安装应用需要打开未知来源权限，\n去设置中开启权限", "确定", new AskAgainDialog.AskAgainCallback() {
                            @Override
                            public void onConfirm() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    openUnknownSourcesSettings();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialog.show();
                        activity.setCurrentDialog(dialog);
                    } else {
                        if (listener != null) {
                            listener.onDone();
                        }
                    }
                } else {
                    installApk(downloadFile);
                }
            } else {
                installApk(downloadFile);
            }

    }

    /**
     * Besides returning availability of the active network, records Wi-Fi by a case-insensitive
     * match of the type name against "WIFI".
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                onWifi = true;
            }
            return info.isAvailable();
        }
        return false;
    }

    protected void showUpdateDialog() {
        // The dialog is shown before its window content is set, and the update layout then
        // replaces that content.
        final c_2 dialog = new c_2.a_2(activity).a();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update);

        String title = updateInfo.getTitle() + "(" + updateInfo.getVersion() + ")";
        ((TextView) window.findViewById(R.id.title)).setText(title);
        ((TextView) window.findViewById(R.id.description)).setText(updateInfo.getDescription());
        final CheckBox autoCheckBox = (CheckBox) window.findViewById(R.id.isAuto);
        autoCheckBox.setChecked(autoUpdate);
        ((TextView) window.findViewById(R.id.update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the checkbox choice both to settings and to the field before downloading
                // with a progress dialog.
                settings.setWifiDownApk(autoCheckBox.isChecked());
                autoUpdate = autoCheckBox.isChecked();
                downloadUpdate(true);
                dialog.dismiss();
            }
        });
        ((TextView) window.findViewById(R.id.cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same as checkUpdateIfNeeded with whatever flags are already set.
     */
    public void check() {
        checkUpdateIfNeeded();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public VersionUpdater setListener(UpdateCallback listener) {
        this.listener = listener;
        return this;
    }
}
