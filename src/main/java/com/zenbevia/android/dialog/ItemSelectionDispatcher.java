/*
 * Static hook that takes a selection listener, the chosen item and its index; its body calls
 * nothing.
 */
package com.zenbevia.android.dialog;

import com.zenbevia.android.bean.gson.ValueItem;

public final class ItemSelectionDispatcher<T> {
    public static void dispatchItemSelected(ValueSelectionDialog.OnItemSelectedListener listener,
                                            ValueItem item, int index) {
    }
}
