/* Stand-in for the whiteboard logger (com.tencent.tiw.logger.TIWLogParam): one log entry. */
package com.tencent.tiw.logger;

public class TIWLogParam {
    public int level = 2;
    public String module = "";
    public String actionName = "";
    public String actionParam = "";
    public String actionExt = "";
    public int errorCode;
    public String errorDesc = "";
}
