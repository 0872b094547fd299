/*
 * Stand-in for the whiteboard logger (com.tencent.tiw.logger.TIWLogger): times each action from
 * logStart to logEnded and appends one line per ended action to tiw.log in the configured folder,
 * and to logcat when the console is on. Reports are never sent: no report service is here.
 */
package com.tencent.tiw.logger;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TIWLogger {
    private static final String TAG = "TIWLogger";

    private final Map<String, Long> starts = new HashMap<>();
    private TIWLoggerConfig config = new TIWLoggerConfig();
    private boolean console;
    private boolean report;

    public TIWLogger(Context context) {
    }

    public synchronized void setConfig(TIWLoggerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public synchronized void enableConsole(boolean enable) {
        console = enable;
    }

    public synchronized void enableReport(boolean enable) {
        report = enable;
    }

    public synchronized void logStart(String identifier) {
        starts.put(identifier, System.currentTimeMillis());
    }

    public synchronized void logEnded(String identifier, TIWLogParam param) {
        Long start = starts.remove(identifier);
        long now = System.currentTimeMillis();
        long cost = start == null ? 0 : now - start;
        String line = String.format("%d level=%d business=%s module=%s action=%s param=%s ext=%s code=%d desc=%s cost=%dms user=%s",
                now, param.level, config.business, param.module, param.actionName, param.actionParam,
                param.actionExt, param.errorCode, param.errorDesc, cost, config.userId);
        if (console) {
            Log.i(TAG, line);
        }
        if (config.fileDir != null && !config.fileDir.isEmpty()) {
            File dir = new File(config.fileDir);
            if (dir.isDirectory() || dir.mkdirs()) {
                try (FileWriter out = new FileWriter(new File(dir, "tiw.log"), true)) {
                    out.write(line);
                    out.write('\n');
                } catch (IOException e) {
                    Log.w(TAG, "cannot write log: " + e.getMessage());
                }
            }
        }
    }
}
