/*
 * Builds the settings screen. initViews binds the rows to onClick and fills their labels from
 * SettingSp, the stored auth token and the installed package version. A worker thread measures the
 * cache and hands the text to handler, which updates the label on the main thread. onCreate must
 * assign activity and prefs before initViews, because initViews reads both; checkUpdate then
 * fetches server version info and rewrites the version label. loginReceiver lives from onCreate to
 * onDestroy and reacts to login and logoff broadcasts, while netOpen, SettingSp and MusicService
 * are kept in step by onClick.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.UpdateInfoBean;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.moudle.cache.CacheCleaner;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.moudle.version.VersionUpdater;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.self.dialog.CacheLimitDialog;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

import app.db.UserSession;

public class SettingActivity extends ImmesionThemeActivity
        implements View.OnClickListener {

    /**
     * Self-reference used as the Context for toasts, dialogs and launches, including inside
     * anonymous callbacks where this would mean the inner object.
     */
    SettingActivity activity;
    SettingSp prefs;
    /**
     * Mirrors SettingSp.isNoWifiPlay; it is read once in initViews and flipped on each tap of
     * netOpenImage.
     */
    boolean netOpen;

    //views----------------------
    SimpleTopbar topbar;
    View modifyView, cacheLayout, clearLayout, feedbackLayout,
            versionLayout, aboutLayout, exitLayout,
            privacyLayout, safeCenterLayout, personInfoLayout;
    ImageView netOpenImage;
    TextView cacheSizeText, versionText, cacheAllText;
    View newTipView;
    // Dialog---------------
    CacheLimitDialog cacheDialog;

    /**
     * Sets "0B" directly rather than measuring again, so the label relies on clearAppCache having
     * emptied the cache.
     */
    private void clearCache() {
        CacheCleaner.clearAppCache(activity);
        cacheAllText.setText("0B");
        Toast.makeText(activity, "清理完成", Toast.LENGTH_SHORT).show();
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.setBackListener(activity);

        modifyView = findViewById(R.id.modify);
        modifyView.setOnClickListener(this);

        netOpenImage = findViewById(R.id.netopen);
        netOpenImage.setOnClickListener(this);

        cacheLayout = findViewById(R.id.cachelayout);
        cacheLayout.setOnClickListener(this);

        cacheSizeText = findViewById(R.id.cachesize);
        // The limit label is only refreshed again by the CacheLimitDialog listener in
        // showCacheDialog.
        cacheSizeText.setText(prefs.getAudioCacheLimit() + "MB");

        clearLayout = findViewById(R.id.clearlayout);
        clearLayout.setOnClickListener(this);

        cacheAllText = findViewById(R.id.cacheall);

        // Measuring the cache runs off the main thread, and the result returns as a what=0 message
        // because the TextView may only be touched on the main thread, where handler delivers it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String cacheSize = CacheCleaner.getCacheSize(activity);
                Message m = handler.obtainMessage();
                m.what = 0;
                m.obj = cacheSize;
                handler.sendMessage(m);
            }
        }.start();

        feedbackLayout = findViewById(R.id.feedbacklayout);
        feedbackLayout.setOnClickListener(this);

        versionLayout = findViewById(R.id.versionlayout);
        versionLayout.setOnClickListener(this);
        versionText = findViewById(R.id.version);
        newTipView = findViewById(R.id.newtip);

        // Shows the installed versionName at once, and checkUpdate may overwrite it later; a
        // lookup failure is only logged and leaves the layout's default text.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionText.setText("V" + packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        aboutLayout = findViewById(R.id.aboutlayout);
        aboutLayout.setOnClickListener(this);

        exitLayout = findViewById(R.id.exit);
        exitLayout.setOnClickListener(this);

        netOpen = prefs.isNoWifiPlay();
        netOpenImage.setImageResource(netOpen ? R.drawable.beat_open : R.drawable.beat_close);
        // The exit and account rows appear only with a non-empty token; loginReceiver shows them
        // later on LOGIN_SUCCESS.
        boolean hasLogin = CommonUtils.isNotEmpty(UserSession.getAuthToken(activity));
        exitLayout.setVisibility(hasLogin ? View.VISIBLE : View.GONE);
        modifyView.setVisibility(hasLogin ? View.VISIBLE : View.GONE);
        privacyLayout = findViewById(R.id.privacylayout);
        privacyLayout.setOnClickListener(this);
        safeCenterLayout = findViewById(R.id.safecenterlayout);
        safeCenterLayout.setOnClickListener(this);

        privacyLayout.setOnClickListener(this);

        personInfoLayout = findViewById(R.id.person_info_layout);
        personInfoLayout.setOnClickListener(this);
    }

    //----------------------------------------------------------------------------------------------

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0, the cache size string posted by the worker thread in initViews, is
            // handled, and any other code is ignored.
            switch (msg.what) {
                case 0:
                    cacheAllText.setText((CharSequence) msg.obj);
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Paired with unregisterReceiver in onDestroy, so the receiver is attached for exactly the
     * activity's lifetime.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("LOGOFF");
        registerReceiver(loginReceiver, filter);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only these two actions, so action is never null here.
            switch (action) {
                case "LOGIN_SUCCESS":
                    exitLayout.setVisibility(View.VISIBLE);
                    modifyView.setVisibility(View.VISIBLE);
                    break;
                // A logoff closes the screen instead of hiding the logged-in rows.
                case "LOGOFF":
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify:
                AccountSettingActivity.start(activity);
                break;
            // The new flag is written to prefs before MusicService.changeNetSetting is called,
            // then the icon is redrawn from netOpen.
            case R.id.netopen:
                netOpen = !netOpen;
                prefs.setNoWifiPlay(netOpen);
                MusicService.changeNetSetting(activity);
                netOpenImage.setImageResource(netOpen ? R.drawable.beat_open : R.drawable.beat_close);
                break;
            case R.id.cachelayout:
                showCacheDialog();
                break;
            case R.id.clearlayout:
                clearCache();
                break;
            case R.id.feedbacklayout:
                // pageName is assigned in onCreate after initViews, so it is set by the time any
                // click arrives.
                FeedBackActivity.launch(activity, pageName);
                break;
            case R.id.versionlayout:
                VersionUpdater updater = new VersionUpdater(activity);
                updater.checkManually();
                break;
            case R.id.aboutlayout:
                WebViewActivity.startWithShare(activity,
                        "https://wap.pianosite.example/public/about/6888",
                        "关于我们",
                        new ShareHelper.ShareContent("https://wap.pianosite.example/public/about/6888", null, "关于我们", ""));
                break;
            case R.id.exit:
                LoginRequests.logout(activity);
                finish();
                break;
            case R.id.privacylayout:
                showPrivacyPolicy();
                break;
            case R.id.safecenterlayout:
                // The token is checked at click time because login state can change while this
                // screen is open.
                if (CommonUtils.isNotEmpty(UserSession.getAuthToken(activity))) {
                    SafecenterActivity.start(activity);
                } else {
                    LoginActivityV1.start(activity);
                }
                break;
            case R.id.person_info_layout:
                WebViewActivity.start(activity, "https://wap.pianosite.example/index.php?m=content&c=index&a=lists&catid=126", "个人信息收集清单&SDK共享清单");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity = this;
        prefs = new SettingSp(this);

        initViews();
        pageName = "系统设置";
        checkUpdate();
        registerLoginReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
    }

    /**
     * The dialog is created once and reused. Its listener only rewrites the MB label, and nothing
     * is written to prefs here. The isShowing guard keeps a double tap from showing it twice.
     */
    public void showCacheDialog() {
        if (cacheDialog == null) {
            cacheDialog = new CacheLimitDialog(activity);
            cacheDialog.setOnLimitSelectedListener(new CacheLimitDialog.LimitSelectListener() {
                @Override
                public void onLimitSelected(int cacheMB) {
                    cacheSizeText.setText(cacheMB + "MB");
                }
            });
        }
        if (!cacheDialog.isShowing()) {
            cacheDialog.show();
        }
    }

    /**
     * Asks for the server version info with OkGo's NO_CACHE mode. onError is empty, so on failure
     * the label keeps the text from initViews and the tip keeps its layout visibility.
     */
    private void checkUpdate() {
        activity.requestWithCache(
                ApiEndpoints.appUrl(),
                new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onFinished(String data) throws Exception {
                        // A body that Gson parses to null hides the update tip.
                        UpdateInfoBean bean = new Gson().fromJson(data, UpdateInfoBean.class);
                        PackageManager manager = activity.getPackageManager();
                        PackageInfo packageInfo = manager.getPackageInfo(activity.getPackageName(), 0);
                        // The versions are compared part by part as numbers. For example "1.10.0"
                        // against "1.9.0" counts as newer at the second part.
                        // A null bean means no update tip.
                        boolean isNeedUpdate = bean != null && VersionUpdater.compareVersions(bean.getVersion(), packageInfo.versionName) > 0;
                        newTipView.setVisibility(isNeedUpdate ? View.VISIBLE : View.GONE);
                        if (isNeedUpdate) {
                            versionText.setText("V" + packageInfo.versionName);
                        } else {
                            // The suffix "(已是最新版本)" is 8 characters, so the range length-8..length
                            // greys exactly that part; for example, in "V2.3.1(已是最新版本)" (14
                            // characters) it covers 6..14.
                            String nowVersion = "V" + packageInfo.versionName + "(已是最新版本)";
                            TextStyleUtils.setTextWithColorRange(versionText, nowVersion,
                                    nowVersion.length() - 8, nowVersion.length(),
                                    Color.parseColor("#bbbbbb"));
                        }
                    }
                },
                null,
                com.lzy.okgo.cache.CacheMode.NO_CACHE,
                "version",
                false
        );
    }

    /**
     * Expects the response to be a JSON object; optString returns an empty string when "url" is
     * absent, and the result is opened in WebViewActivity either way.
     */
    private void showPrivacyPolicy() {
        activity.requestCached(ApiEndpoints.privacyUrl(), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String data) throws Exception {
                super.onFinished(data);
                // nextValue yields the top-level value, and the cast that follows requires it to
                // be an object.
                Object json = new JSONTokener(data).nextValue();
                JSONObject jsonObject = (JSONObject) json;
                String url = jsonObject.optString("url");
                WebViewActivity.start(activity, url, "隐私政策");
            }
        });
    }

}
