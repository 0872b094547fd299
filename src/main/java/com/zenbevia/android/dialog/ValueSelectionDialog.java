/*
 * Bottom list dialog that shows ValueItem entries, marks one as selected and reports a tapped
 * entry to the listener before dismissing. bindView builds the adapter, applies the first
 * selection from selectedIndex and loads the items. After that, the show listener and selectValue
 * both move the selection to the first item whose value equals currentValue. Because the show
 * event comes after onCreate, a currentValue match on show replaces the selection taken from the
 * index.
 */
package com.zenbevia.android.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.dialog.MusicBoxSelectorAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ValueItem;
import com.zenbevia.android.databinding.MusicBoxSelectorDialogBinding;
import decoration.ItemSpacingDecoration;

import java.util.List;

public class ValueSelectionDialog<T> extends BaseBindingDialog<MusicBoxSelectorDialogBinding> {

    private final BaseActivity activity;
    private final List<ValueItem<T>> items;
    private final OnItemSelectedListener<T> listener;
    private int selectedIndex;
    private String title;
    private boolean showIcon;
    private MusicBoxSelectorAdapter<T> adapter;
    /**
     * Defaults to 1f, so an item whose value is Float 1.0 is selected on show even if selectValue
     * was never called.
     */
    private float currentValue = 1f;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(ValueItem<T> item, int index);
    }

    public ValueSelectionDialog(BaseActivity activity, List<ValueItem<T>> items, int selectedIndex,
                                String title, boolean showIcon, OnItemSelectedListener<T> listener) {
        super(activity, R.style.BaseDialog);
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.showIcon = showIcon;
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (adapter != null && items != null) {
                    // 只处理第一个值匹配的条目
                    for (ValueItem<T> item : items) {
                        // equals compares against a boxed Float, so only Float values match: Float
                        // 2.0 equals 2f, while Integer 2 or Double 2.0 does not.
                        if (item.getValue().equals(currentValue)) {
                            // The adapter is only updated when nothing is selected yet or the
                            // selected value differs from the match.
                            if (adapter.getSelectedItem() == null
                                    || !item.getValue().equals(adapter.getSelectedItem().getValue())) {
                                adapter.setSelectedItem(item);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_musicbox_selector;
    }

    @Override
    protected void bindView(MusicBoxSelectorDialogBinding binding) {
        this.adapter = new MusicBoxSelectorAdapter<>();
        binding.listView.setLayoutManager(new LinearLayoutManager(activity));
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(activity, 1, true);
        binding.listView.addItemDecoration(decoration);
        binding.listView.setAdapter(adapter);
        // The callback handed to n2 takes the entry at position from z0, notifies the listener
        // first, then marks that entry selected and dismisses.
        adapter.n2(new BaseQuickAdapter.j_2() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                ValueItem<T> boxItem = ValueSelectionDialog.this.adapter.z0().get(position);
                listener.onItemSelected(boxItem, position);
                ValueSelectionDialog.this.adapter.setSelectedItem(boxItem);
                ValueSelectionDialog.this.dismiss();
            }
        });
        binding.titleText.setText(title);
        if (showIcon) {
            binding.closeText.setVisibility(View.VISIBLE);
        } else {
            binding.closeText.setVisibility(View.GONE);
        }

        // An index of -1 or one past the end leaves no first selection.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            adapter.setSelectedItem(items.get(selectedIndex));
        }

        // The selection is set before the items are passed to g2.
        adapter.g2(items);
        binding.setDialog(this);
    }

    public void selectValue(float value) {
        this.currentValue = value;
        // Before the first show the adapter is null, so the value is only stored and the show
        // listener applies it later.
        if (adapter != null && items != null) {
            // 只处理第一个值匹配的条目
            for (ValueItem<T> item : items) {
                if (item.getValue().equals(value)) {
                    if (!item.getValue().equals(adapter.getSelectedItem().getValue())) {
                        adapter.setSelectedItem(item);
                    }
                    break;
                }
            }
        }
    }
}
