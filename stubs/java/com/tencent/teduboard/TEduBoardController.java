/*
 * Stand-in for the Tencent whiteboard SDK (com.tencent.teduboard.TEduBoardController): no board
 * engine here. Its render view is a plain layout that draws nothing; init checks the sign-in and
 * then tells the callbacks, on the main thread, that the board is ready and history is synced.
 */
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {
    public static final int TEDU_BOARD_ERROR_AUTH = 2;
    private static final String VERSION = "stand-in";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new CopyOnWriteArrayList<>();
    private final FrameLayout renderView;
    private boolean initialized;
    private boolean drawEnable = true;
    private boolean dataSyncEnable = true;
    private String boardRatio = "16:9";

    public TEduBoardController(Context context) {
        renderView = new FrameLayout(context);
    }

    /**
     * Gives a fixed text in this stub, where the real controller gives the version of the
     * whiteboard engine it ships with.
     */
    public static String getVersion() {
        return VERSION;
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * This stub only checks that userId and userSig are non-empty and ignores classId and
     * initParam, while the real controller signs in with these credentials and joins the class
     * given by classId before it reports onTEBInit.
     */
    public void init(TEduBoardAuthParam authParam, int classId, TEduBoardInitParam initParam) {
        final boolean ok = authParam != null && authParam.userId != null && !authParam.userId.isEmpty()
                && authParam.userSig != null && !authParam.userSig.isEmpty();
        initialized = ok;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TEduBoardCallback callback : callbacks) {
                    if (ok) {
                        callback.onTEBInit();
                        callback.onTEBHistroyDataSyncCompleted();
                    } else {
                        callback.onTEBError(TEDU_BOARD_ERROR_AUTH, "user id or user sig missing");
                    }
                }
            }
        });
    }

    public void uninit() {
        initialized = false;
    }

    public View getBoardRenderView() {
        return renderView;
    }

    /**
     * In this stub the flag is only stored and never read, so it changes nothing; in the real
     * controller false stops the local user from drawing on the board.
     */
    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    /**
     * Only stored here; the real controller stops sending this user's board changes to the other
     * members when it is false.
     */
    public void setDataSyncEnable(boolean enable) {
        dataSyncEnable = enable;
    }

    /**
     * Only stored here, so the blank render view keeps the size its layout gives it; the real
     * controller reshapes the board to the given ratio, such as "16:9".
     */
    public void setBoardRatio(String ratio) {
        boardRatio = ratio;
    }

    /**
     * Empty in this stub; the real controller shows or hides the control bar of videos on the
     * board.
     */
    public void showVideoControl(boolean show) {
    }

    public void setSyncVideoStatusEnable(boolean enable, boolean isSyncToOthers) {
    }

    /** No file service here, so there is no file to describe. */
    public void getFileInfo(String fileId) {
    }

    /** No other board in this process to sync with. */
    public void addSyncData(String data) {
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public boolean timSync = true;
    }

    public static class ElementItem {
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBAddElement(String elementId, int type, String url);

        void onTEBAddImageElement(String url);

        void onTEBAddImagesFile(String fileId);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBAudioStatusChanged(String elementId, int status, float progress, float duration);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBBoardElementLockedChanged(List<String> elementIds, boolean locked);

        void onTEBClassGroupStatusChanged(boolean enable, String classGroupId, int operationType, String message);

        void onTEBCursorPositionChanged(Point point);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBDeleteElement(List<String> elementIds);

        void onTEBDeleteFile(String fileId);

        void onTEBDrawStatusChanged(int status);

        void onTEBElementPositionChange(List<ElementItem> elements, int type);

        void onTEBError(int code, String msg);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);

        void onTEBGotoBoard(String boardId, String fileId, String operator);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBH5PPTMediaStatusChanged(String fileId, String mediaId, int status);

        void onTEBH5PPTStatusChanged(int statusCode, String fileId, String describeMsg);

        void onTEBHistroyDataSyncCompleted();

        void onTEBImageElementStatusChanged(int status, String currentBoardId, String imgUrl, String currentImgUrl);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBImportInLocalModeCompleted(int code);

        void onTEBInit();

        void onTEBMathGraphEvent(int code, String boardId, String graphId, String message);

        void onTEBOfflineWarning(int count);

        void onTEBPermissionChanged(List<String> permissions, Map<String, List<String>> filters);

        void onTEBPermissionDenied(String permission);

        void onTEBRectSelected();

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBRefresh();

        void onTEBScaleChanged(String boardId, double scale, double xOffset, double yOffset);

        void onTEBScrollChanged(String boardId, int trigger, double scrollLeft, double scrollTop, double scale);

        void onTEBSelectElement(List<ElementItem> elements);

        void onTEBSetBackgroundImage(String url);

        void onTEBSnapshot(String path, int code, String msg);

        void onTEBSwitchFile(String fileId);

        void onTEBSyncData(String data);

        void onTEBTextElementStatusChange(String status, String id, String value, int left, int top);

        void onTEBTextElementWarning(String code, String message);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBWarning(int code, String msg);

        void onTEBZoomDragStatus(String fileId, int status, int left, int top);
    }
}
