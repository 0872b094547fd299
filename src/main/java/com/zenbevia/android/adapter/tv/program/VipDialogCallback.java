/*
 * Forwards a play request from ProgramDoDialog to the ContentAdapter's content listener, using the
 * position held by the click listener that created this callback.
 */
package com.zenbevia.android.adapter.tv.program;

import com.zenbevia.android.ui.self.dialog.tv.ProgramDoDialog;

class VipDialogCallback implements ProgramDoDialog.PlayCallback {
    final VipDialogClickListener clickListener;

    VipDialogCallback(VipDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPlay() {
        if (clickListener.adapter.listener != null) {
            clickListener.adapter.listener.onContentClick(clickListener.position, clickListener.adapter.contents);
        }
    }
}
