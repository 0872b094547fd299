/*
 * Public entry point of the cache SDK: each call checks its arguments where needed and forwards to
 * the TIWCacheManagerImpl singleton. The manager is itself a lazily created singleton that keeps
 * the Context it was first built with. Each forwarding method fetches the impl through
 * TIWCacheManagerImpl.getInstance with that Context, so the impl is rebuilt on demand after
 * destroyInstance. The preload methods reject null or empty URLs and return false without reaching
 * the impl.
 */
package com.tencent.tiw.cache;

import android.content.Context;

public class TIWCacheManager {

    // Singleton
    private static TIWCacheManager instance = null;

    // Context
    private Context context = null;

    // 获取TIWCacheManager单实例
    public static TIWCacheManager getInstance(Context cont) {
        // Double-checked creation; the Context argument matters only on the first call, and later
        // calls return the existing instance whatever they pass.
        if (instance == null) {
            synchronized (TIWCacheManager.class) {
                if (instance == null) {
                    instance = new TIWCacheManager(cont);
                }
            }
        }
        return instance;
    }

    // 构造函数，初始化SDK
    public TIWCacheManager(Context ctx) {
        context = ctx;
        // Building the impl here runs its setup (logger, cache, Util init) before any forwarding
        // call needs it.
        TIWCacheManagerImpl.getInstance(ctx);
    }

    // 销毁缓存单例对象
    public void destroyInstance() {
        // Clears both singletons; an old manager reference still works afterwards, because each
        // method calls TIWCacheManagerImpl.getInstance, which then builds a new impl from this
        // manager's context.
        instance = null;

        // 销毁实现类
        TIWCacheManagerImpl.destroyInstance();
    }

    // 预加载课件资源
    public boolean preloadCourseware(String url, int type) {
        // Accepts only URLs that contain ".zip" anywhere, ignoring case, so a URL ending in
        // "Lesson.ZIP" or containing ".zip?v=1" passes, while a ".pdf" URL returns false.
        if (url != null && url.length() > 0 && url.toLowerCase().indexOf(".zip") != -1) {
            TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
            return impl.preloadCourseware(url, type);
        }
        return false;
    }

    // 预加载文件资源
    public boolean preloadFile(String url, int type) {
        // Any non-empty URL is forwarded; only null or "" returns false here.
        if (url != null && url.length() > 0) {
            TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
            return impl.preloadFile(url, type);
        }
        return false;
    }

    // 获取SDK版本号
    public static String getVersion() {
        return TIWCacheManagerImpl.getVersion();
    }

    // 开启或关闭本地缓存
    public void enableCache(boolean enable) {
        TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
        impl.enableCache(enable);
    }

    // 开启或关闭SDK控制台日志
    public void enableConsole(boolean enable) {
        TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
        impl.enableConsole(enable);
    }

    // 开启或关闭SDK日志上报
    public void enableReport(boolean enable) {
        TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
        impl.enableReport(enable);
    }

    // 获取资源的本地路径
    public String getResourcePath(String originUrl) {
        TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
        return impl.getResourcePath(originUrl);
    }

    // 记录日志上报的行为结束状态
    public void logEnded(String identifier, String module, String actionName, String actionParam, String resultInfo, int errorCode, String errorDesc) {
        TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
        impl.logEnded(identifier, module, actionName, actionParam, resultInfo, errorCode, errorDesc);
    }

    // 记录日志上报的行为开始状态
    public void logStart(String identifier) {
        TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
        impl.logStart(identifier);
    }

    // 刷新服务器配置
    public void refreshServerConfig() {
        TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
        impl.refreshServerConfig();
    }

    // 设置配置信息
    public void setConfig(TIWCacheConfig config) {
        TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
        impl.setConfig(config);
    }

    // 设置监听器
    public void setListener(TIWCacheListener listener) {
        TIWCacheManagerImpl impl = TIWCacheManagerImpl.getInstance(context);
        impl.setListener(listener);
    }
}
