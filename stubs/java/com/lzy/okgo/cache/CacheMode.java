/* Stand-in for OkGo's CacheMode (com.lzy.okgo.cache): only the modes this app passes. */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always ask the network, never read or write the cache. */
    NO_CACHE,
    /** Ask the network and keep the good body; answer from the kept body when the request fails. */
    REQUEST_FAILED_READ_CACHE
}
