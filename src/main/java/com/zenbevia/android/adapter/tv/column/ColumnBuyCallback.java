/*
 * Links the purchase dialog back to the column list. When the dialog reports play, it passes the
 * clicked position to the adapter's select listener and then dismisses the adapter's content list
 * dialog if one was given.
 */
package com.zenbevia.android.adapter.tv.column;

import com.zenbevia.android.ui.self.dialog.tv.ProgramDoDialog;

class ColumnBuyCallback implements ProgramDoDialog.PlayCallback {

    final ColumnItemClickListener clickListener;

    @Override
    public void onPlay() {
        clickListener.adapter.listener.onItemSelected(clickListener.position);
        if (clickListener.adapter.dialog != null) {
            clickListener.adapter.dialog.dismiss();
        }
    }

    ColumnBuyCallback(ColumnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
