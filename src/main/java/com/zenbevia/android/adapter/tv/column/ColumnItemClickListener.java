/*
 * Handles taps on a column card's action icon by opening a ProgramDoDialog for that card's
 * content, with the dialog mode taken from the adapter's flags. The selectable case is checked
 * before the filtered case, and only the selectable case passes a ColumnBuyCallback, so only there
 * does a play choice flow back to the list.
 */
package com.zenbevia.android.adapter.tv.column;

import android.view.View;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.dialog.tv.ProgramDoDialog;

class ColumnItemClickListener implements View.OnClickListener {
    final TvColumnAdapter adapter;
    final ContentBean bean;
    final int position;

    @Override
    public void onClick(View v) {
        // Because selectable is tested first, an adapter with both flags set opens mode 5 rather
        // than its filterType.
        if (adapter.selectable) {
            new ProgramDoDialog((BaseActivity) adapter.context, 5)
                    .showWithCallback(bean, new ColumnBuyCallback(this));
        } else if (adapter.filtered) {
            new ProgramDoDialog((BaseActivity) adapter.context, adapter.filterType)
                    .showContent(bean);
        } else {
            new ProgramDoDialog((BaseActivity) adapter.context, 0)
                    .showContent(bean);
        }
    }

    ColumnItemClickListener(TvColumnAdapter adapter, ContentBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }
}
