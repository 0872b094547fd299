/*
 * Opens the dialog that adds an item to a score list, but only for a signed-in user; otherwise it
 * opens the login screen. Both methods run the same check and differ only in the dialog
 * constructor they call: the rank variant also passes true and a rank position.
 */
package com.zenbevia.android.module.image;

import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.dialog.score.AddToScoreListDialog;
import com.zenbevia.android.util.common.CommonUtils;

import app.db.UserSession;

public class ScoreDialogHelper {
    public static void showScoreDialogWithRank(BaseActivity activity, String id, String modelId, int rankPosition, RankView.RankDialogCallback callback) {
        UserBean user = UserSession.loadCurrentUser(activity);
        // A stored user whose uid is empty counts as signed out, so the dialog is not shown.
        if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
            LoginActivityV1.start(activity);
            return;
        }

        AddToScoreListDialog addToScoreListDialog = new AddToScoreListDialog(activity, id, modelId, true, rankPosition, callback);
        addToScoreListDialog.show();
    }

    public static void showScoreDialog(BaseActivity activity, String id, String modelId, RankView.RankDialogCallback callback) {
        UserBean user = UserSession.loadCurrentUser(activity);
        if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
            LoginActivityV1.start(activity);
            return;
        }

        AddToScoreListDialog addToScoreListDialog = new AddToScoreListDialog(activity, id, modelId, callback);
        addToScoreListDialog.show();
    }
}
