/* Stand-in for the whiteboard cache SDK (com.tencent.tiw.cache.TIWCacheListener): told when a preload ends. */
package com.tencent.tiw.cache;

public interface TIWCacheListener {
    /** errorCode 0 when the resource is stored under localPath. */
    void onPreloadCompleted(String url, int errorCode, String errorDesc, String localPath);
}
