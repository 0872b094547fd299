/*
 * Implements the selector dialog binding: the root and close text are found by tag, the title and
 * list by id. One ClickCallback on the close text closes the current ValueSelectionDialog.
 * invalidateAll in the constructor sets flag 0x2, so the first binding pass attaches that
 * listener. setDialog sets only 0x1, and the listener reads the dialog field when clicked.
 */
package com.zenbevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.dialog.BaseBindingDialog;
import com.zenbevia.android.generated.callback.ClickCallback;

public class MusicBoxSelectorDialogBindingImpl extends MusicBoxSelectorDialogBinding implements ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id take slots 2 and 3; slot 0 is the root and slot 1 is the close text.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.list, 3);
    }
    // views
    @NonNull
    private final com.zenbevia.android.ui.dialog.DefaultRootView rootView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public MusicBoxSelectorDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array for slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MusicBoxSelectorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Only tagged views have their tags cleared; the title and list were found by id and keep
        // their tags.
        this.closeText.setTag(null);
        this.rootView = (com.zenbevia.android.ui.dialog.DefaultRootView) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenbevia.android.generated.callback.ClickCallback(this, 1);
        // Must run after mCallback1 is created, because the scheduled pass attaches it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending 0x1, which does no harm because executeBindings acts only
                // on 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the "dialog" variable
        if (1 == variableId) {
            // A value that is not a ValueSelectionDialog makes the cast throw ClassCastException;
            // any id other than 1 returns false.
            setDialog((com.zenbevia.android.dialog.ValueSelectionDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialog(@Nullable com.zenbevia.android.dialog.ValueSelectionDialog Dialog) {
        this.dialog = Dialog;
        synchronized(this) {
            // The dialog bit alone makes the next pass clear the flags without touching any view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the flags under the lock, so a concurrent setDialog is kept for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener is attached only after a full invalidation, not on each setDialog.
        if ((dirtyFlags & 0x2L) != 0) {
            this.closeText.setOnClickListener(mCallback1);
        }
    }
    // ClickHandler implementation: the only callback closes the dialog
    @Override
    public final void onViewClick(int view, android.view.View view1) {
        // The callback id is not checked because mCallback1 is the only listener; with no dialog
        // set, the click does nothing.
        BaseBindingDialog currentDialog = dialog;
        if (currentDialog != null) {
            currentDialog.close();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialog
        flag 1 (0x2L): null
    flag mapping end*/
}
