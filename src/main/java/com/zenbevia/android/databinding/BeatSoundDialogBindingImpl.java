/*
 * Implements the beat-sound dialog binding: it locates views by tag and by id, creates one
 * ClickCallback per clickable view and routes each click to the current BeatSoundDialog. The
 * constructor maps the views and calls invalidateAll, which sets flag 0x2 so that the first
 * executeBindings pass attaches all five listeners. setDialog sets only flag 0x1. The listeners
 * read the dialog field when clicked, so swapping dialogs needs no rebinding of listeners, and a
 * click with no dialog set does nothing.
 */
package com.zenbevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.dialog.BaseBindingDialog;
import com.zenbevia.android.dialog.BeatSoundDialog;
import com.zenbevia.android.generated.callback.ClickCallback;

/**
 * Acts as its own ClickHandler: each ClickCallback carries an int id and hands it back to
 * onViewClick.
 */
public class BeatSoundDialogBindingImpl extends BeatSoundDialogBinding implements ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by resource id get fixed slots 6 to 13 in the bindings array; slots 0 to 5
        // hold the tagged views: root, close row and the four rows.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.icon_dz, 6);
        sViewsWithIds.put(R.id.text_dz, 7);
        sViewsWithIds.put(R.id.icon_jpq, 8);
        sViewsWithIds.put(R.id.text_jpq, 9);
        sViewsWithIds.put(R.id.icon_my, 10);
        sViewsWithIds.put(R.id.text_my, 11);
        sViewsWithIds.put(R.id.icon_zwrs, 12);
        sViewsWithIds.put(R.id.text_zwrs, 13);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    /**
     * Private because only this binding uses it, to attach the close listener.
     */
    @NonNull
    private final android.widget.LinearLayout closeLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public BeatSoundDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the size of the bindings array, covering slots 0 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private BeatSoundDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        // Clears the tags used to locate these views during mapping, which leaves the tag free for
        // other use.
        this.dzLayout.setTag(null);
        this.jpqLayout.setTag(null);
        this.myLayout.setTag(null);
        this.zwrsLayout.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.closeLayout = (android.widget.LinearLayout) bindings[1];
        this.closeLayout.setTag(null);
        // Tags the root with this binding so that a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback4 = new com.zenbevia.android.generated.callback.ClickCallback(this, 4);
        mCallback5 = new com.zenbevia.android.generated.callback.ClickCallback(this, 5);
        mCallback2 = new com.zenbevia.android.generated.callback.ClickCallback(this, 2);
        mCallback3 = new com.zenbevia.android.generated.callback.ClickCallback(this, 3);
        mCallback1 = new com.zenbevia.android.generated.callback.ClickCallback(this, 1);
        // Must come after the listener fields are assigned, because the pass it schedules attaches
        // those listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs, so a pending 0x1 is dropped; nothing is lost, because
                // bit 0x1 alone triggers no work in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setDialog or invalidateAll until the next executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 1; a value that is not a BeatSoundDialog makes the
        // cast throw ClassCastException.
        boolean variableSet = true;
        // 1 is the id of the "dialog" variable
        if (1 == variableId) {
            setDialog((com.zenbevia.android.dialog.BeatSoundDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialog(@Nullable com.zenbevia.android.dialog.BeatSoundDialog Dialog) {
        this.dialog = Dialog;
        synchronized(this) {
            // Sets only the dialog bit, and executeBindings tests only 0x2, so the rebind this
            // triggers clears the flags without touching any view.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of the @Bindable dialog property, id 1, react to the change.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the count is 0), so field changes never cause a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a setDialog during binding sets a fresh
        // flag for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets 0x2, so listeners are attached once per full invalidation: flags
        // 0x3 attach them, while flags 0x1 do nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            this.dzLayout.setOnClickListener(mCallback2);
            this.jpqLayout.setOnClickListener(mCallback3);
            this.myLayout.setOnClickListener(mCallback4);
            this.zwrsLayout.setOnClickListener(mCallback5);
            this.closeLayout.setOnClickListener(mCallback1);
        }
    }
    // ClickHandler implementation
    @Override
    public final void onViewClick(int view, android.view.View view1) {
        // The view argument is the ClickCallback id: 1 closes the dialog, and 2 to 5 pass a fixed
        // key to chooseSound (id 3 passes "jpq", for example).
        switch(view) {
            case 1: {
                // dialog.close()
                BaseBindingDialog currentDialog = dialog;
                if (currentDialog != null) {
                    currentDialog.close();
                }
                break;
            }
            case 2: {
                BeatSoundDialog currentDialog = dialog;
                if (currentDialog != null) {
                    currentDialog.chooseSound("dzy");
                }
                break;
            }
            case 3: {
                BeatSoundDialog currentDialog = dialog;
                if (currentDialog != null) {
                    currentDialog.chooseSound("jpq");
                }
                break;
            }
            case 4: {
                BeatSoundDialog currentDialog = dialog;
                if (currentDialog != null) {
                    currentDialog.chooseSound("my");
                }
                break;
            }
            case 5: {
                BeatSoundDialog currentDialog = dialog;
                if (currentDialog != null) {
                    currentDialog.chooseSound("zwrs");
                }
                break;
            }
            // Ids outside 1 to 5 are ignored.
            default:
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialog
        flag 1 (0x2L): null
    flag mapping end*/
}
