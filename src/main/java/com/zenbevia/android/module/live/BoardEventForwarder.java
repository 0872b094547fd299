/*
 * Receives the whiteboard SDK's callbacks and passes three of them on to a LiveBoardCallback.
 * Board initialisation becomes onBoardReady, completion of history sync is forwarded under the
 * same name, and an added images file triggers a file-info lookup on the callback's board
 * controller. The remaining events are either written to the log with their arguments or ignored.
 * The callback is held only weakly, so each forward first reads the reference and silently drops
 * the event once the callback has been collected.
 */
package com.zenbevia.android.module.live;

import android.graphics.Point;

import com.zenbevia.android.util.common.Logger;
import com.tencent.teduboard.TEduBoardController;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class BoardEventForwarder implements TEduBoardController.TEduBoardCallback {

    /**
     * Weak, so this forwarder's reference does not keep the callback reachable once it is
     * registered with the board SDK. Every read may return null and must be checked.
     */
    WeakReference<LiveBoardCallback> boardRef;
    public BoardEventForwarder(LiveBoardCallback boardCallback){
        boardRef = new WeakReference<>(boardCallback);
    }

    @Override
    public void onTEBAddBoard(List<String> list, String s) {
        Logger.logMessage("onTEBAddBoard:"+s);

    }

    /**
     * Ignored, like the other handlers with empty bodies: these events are neither logged nor
     * forwarded.
     */
    @Override
    public void onTEBAddElement(String s, int i, String s1) {

    }

    @Override
    public void onTEBAddImageElement(String s) {
        Logger.logMessage("onTEBAddImageElement:"+s);
    }

    @Override
    public void onTEBAddImagesFile(String s) {
        Logger.logMessage("onTEBAddImagesFile:"+s);
        // The id reported for the new file is handed back to the board controller to request that
        // file's info. Nothing happens if the callback is gone.
        LiveBoardCallback cb = boardRef.get();
        if(cb!=null){
            cb.getBoardController().getFileInfo(s);
        }
    }

    @Override
    public void onTEBAddTranscodeFile(String s) {
        Logger.logMessage("onTEBAddTranscodeFile:"+s);

    }

    @Override
    public void onTEBAudioStatusChanged(String s, int i, float v, float v1) {

    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String s, String s1, int i) {
        Logger.logMessage("onTEBBackgroundH5StatusChanged:"+s+" url:"+s1+" status:"+i);
    }

    @Override
    public void onTEBBoardElementLockedChanged(List<String> list, boolean b) {

    }

    @Override
    public void onTEBClassGroupStatusChanged(boolean b, String s, int i, String s1) {

    }

    @Override
    public void onTEBCursorPositionChanged(Point point) {

    }

    @Override
    public void onTEBDeleteBoard(List<String> list, String s) {
        // Logs the board id first, then the id list in List.toString form.
        Logger.logMessage("onTEBDeleteBoard:"+s+"|"+list);
    }

    @Override
    public void onTEBDeleteElement(List<String> list) {

    }

    @Override
    public void onTEBDeleteFile(String s) {

    }

    @Override
    public void onTEBDrawStatusChanged(int i) {

    }

    @Override
    public void onTEBElementPositionChange(List<TEduBoardController.ElementItem> list, int i) {

    }

    /**
     * Errors and warnings are only logged, code first and then message. Nothing reaches the
     * LiveBoardCallback.
     */
    @Override
    public void onTEBError(int i, String s) {
        Logger.logMessage("onTEBError:"+i+"|"+s);
    }

    @Override
    public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult tEduBoardTranscodeFileResult) {

    }

    @Override
    public void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v) {
        // Only the file id and the float progress value are logged; the three int arguments are
        // not.
        Logger.logMessage("onTEBFileUploadProgress:"+s+" percent:"+v);
    }

    @Override
    public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {
        // Logs the id and the first int as the status; the second int and the message string are
        // dropped.
        Logger.logMessage("onTEBFileUploadStatus:"+s+" status:"+i);

    }

    @Override
    public void onTEBGotoBoard(String s, String s1, String s2) {

    }

    @Override
    public void onTEBGotoStep(int i, int i1) {
        Logger.logMessage("onTEBGotoStep:"+i+"|"+i1);
    }

    @Override
    public void onTEBH5FileStatusChanged(String s, int i) {

    }

    @Override
    public void onTEBH5PPTMediaStatusChanged(String s, String s1, int i) {

    }

    @Override
    public void onTEBH5PPTStatusChanged(int i, String s, String s1) {

    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        // Lets the callback learn that earlier board data has finished syncing. Without a live
        // callback the event is lost, with no retry.
        LiveBoardCallback cb = boardRef.get();
        if(cb!=null){
            cb.onTEBHistroyDataSyncCompleted();
        }
    }

    @Override
    public void onTEBImageElementStatusChanged(int i, String s, String s1, String s2) {

    }

    @Override
    public void onTEBImageStatusChanged(String s, String s1, int i) {
        Logger.logMessage("onTEBImageStatusChanged:"+s+"|"+s1+"|"+i);
    }

    @Override
    public void onTEBImportInLocalModeCompleted(int i) {

    }

    @Override
    public void onTEBInit() {
        // Init is the signal that the board can be used. It is reported as onBoardReady and is not
        // logged.
        LiveBoardCallback cb = boardRef.get();
        if(cb!=null){
            cb.onBoardReady();
        }

    }

    @Override
    public void onTEBMathGraphEvent(int i, String s, String s1, String s2) {

    }

    @Override
    public void onTEBOfflineWarning(int i) {

    }

    @Override
    public void onTEBPermissionChanged(List<String> list, Map<String, List<String>> map) {

    }

    @Override
    public void onTEBPermissionDenied(String s) {

    }

    @Override
    public void onTEBRectSelected() {

    }

    @Override
    public void onTEBRedoStatusChanged(boolean b) {

    }

    @Override
    public void onTEBRefresh() {

    }

    @Override
    public void onTEBScaleChanged(String s, double v, double v1, double v2) {

    }

    @Override
    public void onTEBScrollChanged(String s, int i, double v, double v1, double v2) {

    }

    @Override
    public void onTEBSelectElement(List<TEduBoardController.ElementItem> list) {

    }

    @Override
    public void onTEBSetBackgroundImage(String s) {
        Logger.logMessage("onTEBSetBackgroundImage:"+s);
    }

    @Override
    public void onTEBSnapshot(String s, int i, String s1) {

    }

    @Override
    public void onTEBSwitchFile(String s) {

    }

    @Override
    public void onTEBSyncData(String s) {

    }

    @Override
    public void onTEBTextElementStatusChange(String s, String s1, String s2, int i, int i1) {

    }

    @Override
    public void onTEBTextElementWarning(String s, String s1) {

    }

    @Override
    public void onTEBUndoStatusChanged(boolean b) {

    }

    @Override
    public void onTEBVideoStatusChanged(String s, int i, float v, float v1) {
        // Logs the id, the int status and the first float; the second float is not logged.
        Logger.logMessage("onTEBVideoStatusChanged:"+s+" | "+i+"|"+v);
    }

    @Override
    public void onTEBWarning(int i, String s) {
        Logger.logMessage("onTEBWarning:"+i+"|"+s);
    }

    @Override
    public void onTEBZoomDragStatus(String s, int i, int i1, int i2) {

    }
}
