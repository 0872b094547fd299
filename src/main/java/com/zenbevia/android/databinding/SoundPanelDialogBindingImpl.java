/*
 * Binds a count-down time dialog to a CountDownTimeDialog. The layout has an EditText found by
 * R.id.in_time, six preset rows for 10 to 60 minutes, cancel and reset layouts, and two image
 * views. The constructor maps twelve slots, clears the mapping tags and creates ten
 * ClickCallbacks, then calls invalidateAll, whose 0x2 flag makes the first executeBindings pass
 * attach all ten listeners. onViewClick dispatches each click by its callback id and reads mDialog
 * at click time, so setDialog only changes that field and the 0x1 flag, and clicks made before a
 * dialog is set are ignored.
 */
package com.zenbevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.dialog.BaseBindingDialog;
import com.zenbevia.android.dialog.CountDownTimeDialog;

/**
 * Acts as the ClickHandler for all ten callbacks; imageClose, imageConfirm and mDialog are fields
 * of DialogBeatCountDownTimeBinding, not of this class.
 */
public class SoundPanelDialogBindingImpl extends DialogBeatCountDownTimeBinding implements com.zenbevia.android.generated.callback.ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // in_time is the only view found by id and sits in slot 11; slots 0 to 10 are tagged
        // views.
        sViewsWithIds.put(R.id.in_time, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout cancelLayout;
    @NonNull
    private final android.widget.FrameLayout resetLayout;
    /**
     * There is one row per preset, and the number in each name matches the minutes passed on:
     * volume30Layout gets mCallback12 with id 4, which calls selectMinutes(30).
     */
    @NonNull
    private final android.widget.LinearLayout volume10Layout;
    @NonNull
    private final android.widget.LinearLayout volume20Layout;
    @NonNull
    private final android.widget.LinearLayout volume30Layout;
    @NonNull
    private final android.widget.LinearLayout volume40Layout;
    @NonNull
    private final android.widget.LinearLayout volume50Layout;
    @NonNull
    private final android.widget.LinearLayout volume60Layout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public SoundPanelDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: 0 to 10 for tagged views and 11 for in_time.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private SoundPanelDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 11 is the EditText, and slots 8 and 9 are the two ImageViews handed to the
        // superclass.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cancelLayout = (android.widget.LinearLayout) bindings[1];
        this.cancelLayout.setTag(null);
        // The reset layout sits in slot 10, after the two image slots, not next to cancel in slot
        // 1.
        this.resetLayout = (android.widget.FrameLayout) bindings[10];
        this.resetLayout.setTag(null);
        this.volume10Layout = (android.widget.LinearLayout) bindings[2];
        this.volume10Layout.setTag(null);
        this.volume20Layout = (android.widget.LinearLayout) bindings[3];
        this.volume20Layout.setTag(null);
        this.volume30Layout = (android.widget.LinearLayout) bindings[4];
        this.volume30Layout.setTag(null);
        this.volume40Layout = (android.widget.LinearLayout) bindings[5];
        this.volume40Layout.setTag(null);
        this.volume50Layout = (android.widget.LinearLayout) bindings[6];
        this.volume50Layout.setTag(null);
        this.volume60Layout = (android.widget.LinearLayout) bindings[7];
        this.volume60Layout.setTag(null);
        // The views held by the superclass are tagged too, so their mapping tags are cleared here
        // as well.
        this.imageClose.setTag(null);
        this.imageConfirm.setTag(null);
        setRootTag(root);
        // listeners
        mCallback16 = new com.zenbevia.android.generated.callback.ClickCallback(this, 8);
        mCallback17 = new com.zenbevia.android.generated.callback.ClickCallback(this, 9);
        mCallback14 = new com.zenbevia.android.generated.callback.ClickCallback(this, 6);
        mCallback15 = new com.zenbevia.android.generated.callback.ClickCallback(this, 7);
        mCallback12 = new com.zenbevia.android.generated.callback.ClickCallback(this, 4);
        mCallback13 = new com.zenbevia.android.generated.callback.ClickCallback(this, 5);
        mCallback10 = new com.zenbevia.android.generated.callback.ClickCallback(this, 2);
        mCallback11 = new com.zenbevia.android.generated.callback.ClickCallback(this, 3);
        mCallback8 = new com.zenbevia.android.generated.callback.ClickCallback(this, 1);
        mCallback9 = new com.zenbevia.android.generated.callback.ClickCallback(this, 10);
        // Must follow the callback assignments, because the pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites a pending 0x1 flag; nothing is lost, because only 0x2 triggers view
                // work.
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
            setDialog((com.zenbevia.android.dialog.CountDownTimeDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialog(@Nullable com.zenbevia.android.dialog.CountDownTimeDialog Dialog) {
        // Stored in the superclass field mDialog, which every click case reads.
        this.mDialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the same dialog id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are tracked (the count is 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags under the same lock that setDialog uses, so a change made
        // during binding schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All ten listeners are attached together and only after invalidateAll; setDialog alone
        // leaves them as they are.
        if ((dirtyFlags & 0x2L) != 0) {
            // cancelLayout gets mCallback8 with id 1, which closes the dialog.
            this.cancelLayout.setOnClickListener(mCallback8);
            this.resetLayout.setOnClickListener(mCallback9);
            // volume10Layout gets mCallback10 with id 2, which selects 10 minutes; the next five
            // rows follow the same pattern up to id 7 and 60 minutes.
            this.volume10Layout.setOnClickListener(mCallback10);
            this.volume20Layout.setOnClickListener(mCallback11);
            this.volume30Layout.setOnClickListener(mCallback12);
            this.volume40Layout.setOnClickListener(mCallback13);
            this.volume50Layout.setOnClickListener(mCallback14);
            this.volume60Layout.setOnClickListener(mCallback15);
            this.imageClose.setOnClickListener(mCallback16);
            this.imageConfirm.setOnClickListener(mCallback17);
        }
    }
    // ClickHandler implementation
    @Override
    public final void onViewClick(int view, android.view.View view1) {
        // The view argument is the callback id: 1 closes, 2 to 7 select 10 to 60 minutes in steps
        // of 10, 8 and 9 step the minutes up and down, and 10 confirms the input.
        switch(view) {
            case 1: {
                // dialog.close()
                BaseBindingDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.close();
                }
                break;
            }
            case 2: {
                CountDownTimeDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.selectMinutes(10);
                }
                break;
            }
            case 3: {
                CountDownTimeDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.selectMinutes(20);
                }
                break;
            }
            case 4: {
                CountDownTimeDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.selectMinutes(30);
                }
                break;
            }
            case 5: {
                CountDownTimeDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.selectMinutes(40);
                }
                break;
            }
            case 6: {
                CountDownTimeDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.selectMinutes(50);
                }
                break;
            }
            case 7: {
                CountDownTimeDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.selectMinutes(60);
                }
                break;
            }
            // Ids 8 and 9 leave the stepping entirely to the dialog; this binding keeps no minute
            // value.
            case 8: {
                CountDownTimeDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.increaseMinutes();
                }
                break;
            }
            case 9: {
                CountDownTimeDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.decreaseMinutes();
                }
                break;
            }
            // Id 10 calls confirmInput; the binding itself never reads the EditText.
            case 10: {
                CountDownTimeDialog currentDialog = mDialog;
                if (currentDialog != null) {
                    currentDialog.confirmInput();
                }
                break;
            }
            // Ids outside 1 to 10 do nothing.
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
