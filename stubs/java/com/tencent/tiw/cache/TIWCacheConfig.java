/* Stand-in for the whiteboard cache SDK (com.tencent.tiw.cache.TIWCacheConfig): who uses the cache and its bundled files. */
package com.tencent.tiw.cache;

public class TIWCacheConfig {
    public int sdkAppId;
    public int schoolId;
    public String userId = "";
    /** Asset path of a config file, copied to the files folder by setConfig. */
    public String configPath = "";
    /** Asset path of a resource file, copied to the files folder by setConfig. */
    public String resourcePath = "";

    public String description() {
        return String.format("sdkAppId=%d, schoolId=%d, userId=%s, configPath=%s, resourcePath=%s",
                sdkAppId, schoolId, userId, configPath, resourcePath);
    }
}
