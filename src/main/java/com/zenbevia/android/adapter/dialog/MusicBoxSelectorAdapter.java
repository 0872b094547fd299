/*
 * Binds each ValueItem's title into the adapter_musicbox_selector row and remembers one selected
 * item, readable through getSelectedItem. A row counts as selected only when it is the very same
 * object as selectedItem and its type is Type.value.
 */
package com.zenbevia.android.adapter.dialog;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.Type;
import com.zenbevia.android.bean.gson.ValueItem;

public class MusicBoxSelectorAdapter<T> extends BaseQuickAdapter<ValueItem<T>, BaseViewHolder> {
    private ValueItem<T> selectedItem;
    public MusicBoxSelectorAdapter() {
        super(R.layout.adapter_musicbox_selector);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ValueItem<T> item) {
        helper.setText(R.id.title,item.getTitle());

        // Reference comparison, not equals: an equal but distinct ValueItem takes the unselected
        // branch.
        if (item == selectedItem && item.getType() == Type.value) {
            helper.E0(R.id.title, 0xffcc3729);
        } else {
            helper.E0(R.id.title, 0xff333333);
        }
    }

    public void setSelectedItem(ValueItem<T> item) {
        this.selectedItem = item;
        m();
    }

    public ValueItem<T> getSelectedItem() {
        return selectedItem;
    }
}
