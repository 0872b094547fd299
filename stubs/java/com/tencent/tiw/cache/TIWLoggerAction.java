/* Stand-in for the whiteboard cache SDK (com.tencent.tiw.cache): the action names its log entries use. */
package com.tencent.tiw.cache;

class TIWLoggerAction {
    static final String Business = "tiw_cache";
    static final String Module = "TIWCache";
    static final String SetConfig = "setConfig";
    static final String CopyAsset = "copyAsset";
}
