/*
 * Implementation singleton behind TIWCacheManager. It owns a CacheManager for cached resources and
 * a TIWLogger for action logs, and it brackets several operations with logStart/logEnded pairs
 * keyed by an action identifier. The constructor creates both of these, stores the application
 * context and initializes Util, so it must run before any other call. setConfig copies the
 * configured asset files into app storage, passes the rewritten config to the cache, and then
 * builds the logger's configuration from it.
 */
package com.tencent.tiw.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tiw.cache.cache.CacheManager;
import com.tencent.tiw.cache.util.Util;
import com.tencent.tiw.logger.TIWLogParam;
import com.tencent.tiw.logger.TIWLogger;
import com.tencent.tiw.logger.TIWLoggerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TIWCacheManagerImpl {

    // Singleton
    private static TIWCacheManagerImpl instance = null;

    // Context
    private Context context = null;

    // CacheManager
    private CacheManager cache = null;

    // Logger
    private TIWLogger logger = null;

    // 获取TIWCacheManagerImpl的单实例
    public static TIWCacheManagerImpl getInstance(Context cont) {
        // Only the first caller's Context is used; destroyInstance resets this field, so the next
        // call builds a fresh logger and cache.
        if (instance == null) {
            synchronized (TIWCacheManagerImpl.class) {
                if (instance == null) {
                    instance = new TIWCacheManagerImpl(cont);
                }
            }
        }
        return instance;
    }

    // 构造函数，初始化SDK
    public TIWCacheManagerImpl(Context ctx) {
        // 初始化日志类
        logger = new TIWLogger(ctx);

        // 初始化缓存管理类
        cache = new CacheManager();

        // 初始化
        context = ctx.getApplicationContext();
        // The application context, not the caller's, is stored and given to Util, while the logger
        // above still receives ctx itself.
        Util.init(context);

        // 配置Bugly
        configBugly();
    }

    // 配置Bugly
    private void configBugly() {
        // Writes a fixed key and value into a private SharedPreferences file; apply() persists
        // asynchronously, so the value may not be on disk yet when the constructor returns.
        SharedPreferences bugData = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = bugData.edit();
        edit.putString("BUGLY_APP_ID", "1.0.0.92");
        edit.apply();
    }

    // 复制Asset到设备中
    private String copyAssetToDevice(String assetPath, String devicePath) {
        int ret = 0;
        // 在处理已有文件之前出错时保持为true
        boolean exist = true;
        String resultInfo = "";
        String filename = "";
        String outPath = "";

        logStart(TIWLoggerAction.CopyAsset);
        try {
            String seperator = File.separator;
            // Uses the text after the last separator as the file name, so "web/config.json" gives
            // "config.json"; a path with no separator is used whole, because lastIndexOf returns
            // -1 and -1 + 1 is 0.
            filename = assetPath.substring(assetPath.lastIndexOf(seperator) + 1);
            outPath = devicePath + seperator + filename;
            File file = new File(outPath);
            // Deletes any earlier copy first so the asset always replaces it.
            if (file.exists()) {
                file.delete();
            }
            exist = false;
            try (InputStream myInput = context.getAssets().open(assetPath);
                 FileOutputStream myOutput = new FileOutputStream(file)) {
                // Copies in 1 KB chunks until read returns -1; try-with-resources closes both
                // streams even when a write fails.
                byte[] buffer = new byte[1024];
                int length = myInput.read(buffer);
                while (length != -1) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }
                myOutput.flush();
            }
        }
        catch (Exception e) {
            ret = -1;
            resultInfo = e.getMessage();
        }
        finally {
            String actionParam = String.format("exist=%s, asset=%s, path=%s", exist ? "true" : "false", assetPath, outPath);
            logEnded(TIWLoggerAction.CopyAsset, TIWLoggerAction.Module, TIWLoggerAction.CopyAsset, actionParam, "", ret, resultInfo);
            // Because the return is inside finally, the method never throws: on failure it still
            // returns outPath (empty if the error came before outPath was built), and the error
            // shows only in the logged code and message.
            return outPath;
        }
    }

    // 销毁TIWCacheManagerImpl单实例
    public static void destroyInstance() {
        instance = null;
    }

    // 记录日志上报的状态结束
    public void logEnded(String identifier, String module, String actionName, String actionParam, String actionExt, int errorCode, String errorDesc) {
        TIWLogParam param = new TIWLogParam();
        param.module = module;
        param.actionName = actionName;
        param.actionParam = actionParam;
        param.actionExt = actionExt;
        param.errorCode = errorCode;
        param.errorDesc = errorDesc;
        // A nonzero errorCode raises the level to 4; otherwise the level stays at TIWLogParam's
        // default.
        if (errorCode != 0) {
            // 记录错误级别
            param.level = 4;
        }
        logger.logEnded(identifier, param);
    }

    // 设置配置信息
    public void setConfig(TIWCacheConfig config) {
        logStart(TIWLoggerAction.SetConfig);

        String srcConfigPath = "";
        String srcResourcePath = "";

        // Copies only when both paths are non-empty, then rewrites the passed-in config to point
        // at the copies under getFilesDir(), so the caller's object holds device paths afterwards.
        if (config.configPath.length() != 0 && config.resourcePath.length() != 0) {
            String devicePath = context.getFilesDir().toString();
            srcConfigPath = copyAssetToDevice(config.configPath, devicePath);
            srcResourcePath = copyAssetToDevice(config.resourcePath, devicePath);

            config.configPath = srcConfigPath;
            config.resourcePath = srcResourcePath;
        }

        cache.setConfig(config);

        // 设置日志类的配置信息
        TIWLoggerConfig logCfg = new TIWLoggerConfig();
        logCfg.nativeSdkVersion = getVersion();
        // Read after cache.setConfig, so the log directory comes from the cache once it has this
        // config.
        logCfg.fileDir = cache.getLogDir();
        logCfg.sdkAppId = config.sdkAppId;
        logCfg.enterId = config.schoolId;
        logCfg.userId = config.userId;
        logCfg.business = TIWLoggerAction.Business;
        logger.setConfig(logCfg);

        logEnded(TIWLoggerAction.SetConfig, TIWLoggerAction.Module, TIWLoggerAction.SetConfig, config.description(), "", 0, "");
    }

    // 获取SDK版本号
    public static String getVersion() {
        return "1.0.0.92";
    }

    // 开启或关闭缓存
    public void enableCache(boolean enable) {
        cache.enableCache(enable);
    }

    // 开启或关闭调试日志
    public void enableConsole(boolean enable) {
        logger.enableConsole(enable);
    }

    // 开启或关闭日志上报
    public void enableReport(boolean enable) {
        logger.enableReport(enable);
    }

    // 获取资源的本地路径
    public String getResourcePath(String originUrl) {
        return cache.getResourcePath(originUrl);
    }

    // 记录日志上报的行为开始状态
    public void logStart(String identifier) {
        logger.logStart(identifier);
    }

    // 预加载课件
    public boolean preloadCourseware(String url, int size) {
        // The int passes through unchanged as the second argument, with an empty string as the
        // third; preloadFile below does the same.
        return cache.preloadCourseware(url, size, "");
    }

    // 预加载文件
    public boolean preloadFile(String url, int size) {
        return cache.preloadFile(url, size, "");
    }

    // 刷新服务器配置
    public void refreshServerConfig() {
        cache.refreshServerConfig();
    }

    // 设置监听器
    public void setListener(TIWCacheListener listener) {
        cache.setListener(listener);
    }
}
