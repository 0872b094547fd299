/*
 * Declares what a whiteboard host supplies: its TEduBoardController, plus notices for board ready
 * and history sync done.
 */
package com.zenbevia.android.module.live;

import com.tencent.teduboard.TEduBoardController;

public interface LiveBoardCallback {

	/**获取到白板控制器TEduBoardController*/
	TEduBoardController getBoardController();

	/**初始化白板结果回调*/
	void onBoardReady();

	/**历史记录同步成功之后回调*/
	void onTEBHistroyDataSyncCompleted();
}
