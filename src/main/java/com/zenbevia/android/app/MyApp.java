/*
 * Application subclass that holds process-wide static state (current song, playlist, login fields,
 * account and product data, theme) and runs startup setup. onCreate sets the static instance,
 * creates the database, points the image and music caches at folders under the cache directory,
 * and reads the theme. It then pre-initializes the analytics SDK and fully initializes it only if
 * privacy consent was already stored. After that it sets the default SSL factory, initializes
 * networking and registers the close-app receiver. The song and playlist setters persist through
 * BeforeSongSp using the instance, so they depend on onCreate having run.
 */
package com.zenbevia.android.app;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.boxad.MusicAdCache;
import com.zenbevia.android.module.tic.core.impl.utils.ProcessUtils;
import com.zenbevia.android.moudle.music.MusicCache;
import com.zenbevia.android.moudle.version.VersionUpdater;
import com.zenbevia.android.sp.AppDataSp;
import com.zenbevia.android.sp.BeforeSongSp;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.common.CommonInit;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.SslConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zyq.easypermission.d_2;

import app.db.DatabaseHelper;
import classroom.ClassroomSession;
import stack.ActivityStack;
import session.SessionManager;

import java.io.File;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Application组件
 */

public class MyApp extends MultiDexApplication {
    /**
     * Assigned in onCreate; the static song and playlist setters and exitApp read it, so calling
     * them earlier hands BeforeSongSp or the analytics SDK a null context.
     */
    public static MyApp instance;
    public static boolean debugMode = false;
    public static int themeMode = 1;
    public static SongBean currentSong;
    public static ArrayList<SongBean> playlist;
    public static String playListTitle;

    //登录信息封装;
    public static boolean loggedIn = false;
    public static String userId, userName, userToken, userAvatar;
    public static final String ACTION_CLOSE_APP = "CLOSE_APP";

    public static boolean agreedPrivacy = false;

    public static int versionCode;

    public static AccountInfoBean accountInfo;

    /**
     * Set only at the end of the synchronized initUmeng, so a second call, for example once at
     * startup and again after consent, does nothing; if setup throws, the flag stays false and a
     * later call retries.
     */
    private volatile boolean initialized;

    public static ProductBean product;

    /**
     * Tears down in order: pending ad downloads, the version cache, registered services, then
     * activities; the analytics SDK is told about the kill before the process is killed.
     */
    public static void exitApp() {
        MusicAdCache.cancelPendingDownloads();
        
        VersionUpdater.clearCache();
        SessionManager.finishAll();
        ActivityStack.finishAll();

        if (instance != null) {
            MobclickAgent.onKillProcess(instance);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 设置登录相关信息
     */
    public static void setLoginInfo(boolean loggedIn, String userId, String userName, String userToken, String userAvatar) {
        MyApp.loggedIn = loggedIn;
        MyApp.userId = userId;
        MyApp.userName = userName;
        MyApp.userToken = userToken;
        MyApp.userAvatar = userAvatar;
    }

    /**
     * 保存当前播放Song，并记录
     */
    public static void setCurrentSong(SongBean song) {
        currentSong = song;
        // Each save stores the current song together with the whole playlist and all login fields,
        // so the stored snapshot always pairs the song with the list held at that moment.
        new BeforeSongSp(instance).saveSong(currentSong, playlist, loggedIn, userId, userName, userToken, userAvatar);
    }

    /**
     * 设置推荐Song
     */
    public static void setPlaylist(ArrayList<SongBean> list) {
        playlist = list;
        new BeforeSongSp(instance).saveSong(currentSong, playlist, loggedIn, userId, userName, userToken, userAvatar);
    }

    /**
     * 初始化SSL
     */
    private void initSsl() {
        // Replaces the default SSL factory for every HttpsURLConnection in the process, and runs
        // on each launch whether or not consent was given.
        HttpsURLConnection.setDefaultSSLSocketFactory(SslConfig.getSslSocketFactory());
    }

    public synchronized void initUmeng() {
        // Application onCreate runs once in every process the app starts, so SDK setup is limited
        // to the main process.
        if (!ProcessUtils.isMainProcess(this) || initialized) return;
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMShareAPI.get(this);
        configPlatforms();
        initDeferred();
        initialized = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * 配置三方平台参数
     */
    public void configPlatforms() {
        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // All three sharing platforms are given the same file provider authority string.
        PlatformConfig.setWXFileProvider("com.zenbevia.android.fileprovider");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.zenbevia.android.fileprovider");
        //sina微博
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "https://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setSinaFileProvider("com.zenbevia.android.fileprovider");
    }

    private ClassroomSession imManager;

    public void initIm() {
        // Outside the main process imManager stays null, which onTerminate checks for and
        // getImManager returns as is.
        if (!ProcessUtils.isMainProcess(this)) return;
        // 初始化 IM SDK
        imManager = ClassroomSession.getInstance();
        imManager.init(this, 0);
    }

    /**
     * 总入口
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so later steps such as SettingSp(instance) and
        // NetworkHelper.initOkGo(instance) receive a non-null context.
        instance = this;

        DatabaseHelper.createDatabase(this);

        d_2.f().n(this);
        //图片缓存路径配置
        ImageLoader2.configure(new File(getCacheDir(),
                "/HQGQ/cache/img/").getAbsolutePath(), R.drawable.default_rec);

        // java.io.File joins the child path under the cache directory even though it starts with a
        // slash; the music cache size limit comes from settings.
        MusicCache.configure(this, new SettingSp(instance).getAudioCacheLimit(),
                new File(getCacheDir(), "/HQGQ/cache/music/").getAbsolutePath());

        // Overwrites the default of 1 with the stored app status.
        themeMode = new AppDataSp(this).getAppStatus();

        SettingSp sp = new SettingSp(this);

        CommonInit.getInstance().init(this,null);

        boolean isAgree = sp.isAgreePrivacy();

        // 统计SDK预初始化
        UMConfigure.preInit(this, null, null);
        // Only initialize SDKs if the user has already agreed to the privacy policy.
        if (isAgree) {
            // Without stored consent only preInit has run; initUmeng can be called later, and its
            // flag makes a repeat call a no-op.
            initUmeng();
        }
        initSsl();
        com.zenbevia.android.util.okgo.NetworkHelper.initOkGo(instance);
        initServices();
    }

    /**
     * 退出回调
     */
    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated environments, so this release can't be relied
        // on for real devices.
        if (imManager != null) {
            imManager.release();
        }

        super.onTerminate();
    }

    private void initDeferred() {
    }

    private void initServices() {
        // The app sends CLOSE_APP on its local bus (BaseActivity.sendBroadcast), where CloseAppReceiver must listen.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(new com.zenbevia.android.receiver.CloseAppReceiver(), new android.content.IntentFilter(ACTION_CLOSE_APP));
    }

    /**
     * Plain replacement; passing null clears the stored account info.
     */
    public static void setAccountInfo(AccountInfoBean infoBean) {
        accountInfo = infoBean;
    }

    public ClassroomSession getImManager() {
        return imManager;
    }
}
