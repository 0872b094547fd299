/*
 * Wires the privacy agreement dialog layout to a PrivacyAgreementDialog. With no id map,
 * mapBindings fills all five slots from the layout itself, and three of those views are kept
 * privately here. Four click callbacks are attached on the first full rebind. Each click reaches
 * onViewClick with a source id that selects a dialog method, or does nothing while no dialog is
 * bound.
 */
package com.zenbevia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.dialog.BaseBindingDialog;
import com.zenbevia.android.dialog.PrivacyAgreementDialog;
import com.zenbevia.android.generated.callback.ClickCallback;
import com.lihang.ShadowLayout;

public class DialogAgreePrivacyBindingImpl extends DialogAgreePrivacyBinding implements ClickCallback.ClickHandler {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // A null id map means no slot is resolved through R.id values, so the array size of 5
        // passed to mapBindings covers every slot.
        sViewsWithIds = null;
    }

    /**
     * Slot 0, the dialog's root. It is kept only so its tag can be cleared.
     */
    @NonNull
    private final FrameLayout mboundView0;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    /**
     * Slot 1; a click on it calls close on the dialog.
     */
    @NonNull
    private final ImageView mboundView1;
    /**
     * Slot 4; a click on it calls agree on the dialog.
     */
    @NonNull
    private final ShadowLayout mboundView4;
    // bit 0x1: bound dialog changed, bit 0x2: full rebind pending
    private long mDirtyFlags;

    public DialogAgreePrivacyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DialogAgreePrivacyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes textAgree and slot 2 becomes textDisagree, following the abstract
        // constructor's parameter order.
        super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (ShadowLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.textAgree.setTag(null);
        this.textDisagree.setTag(null);
        setRootTag(root);
        // Source ids are out of field order: mCallback1 carries 4, mCallback2 carries 2,
        // mCallback3 carries 3 and mCallback4 carries 1.
        this.mCallback1 = new ClickCallback(this, 4);
        this.mCallback2 = new ClickCallback(this, 2);
        this.mCallback3 = new ClickCallback(this, 3);
        this.mCallback4 = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under one lock keeps any bit set by a concurrent setDialog for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The wiring is mboundView1 to id 1 (close), textDisagree to 2 (openUserAgreement),
        // textAgree to 3 (openPrivacyPolicy) and mboundView4 to 4 (agree). The actions follow the
        // ids, not the view names.
        if ((dirtyFlags & 2) != 0) {
            this.mboundView1.setOnClickListener(this.mCallback4);
            this.mboundView4.setOnClickListener(this.mCallback1);
            this.textAgree.setOnClickListener(this.mCallback3);
            this.textDisagree.setOnClickListener(this.mCallback2);
        }
    }

    @Override
    public void setDialog(@Nullable PrivacyAgreementDialog Dialog) {
        // Clicks read mDialog directly, so a newly set dialog is used from the next click on, even
        // before a rebind.
        this.mDialog = Dialog;
        synchronized (this) {
            this.mDirtyFlags = this.mDirtyFlags | 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1 is handled, and a value of the wrong type throws ClassCastException.
        if (1 != variableId) {
            return false;
        }
        setDialog((PrivacyAgreementDialog) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onViewClick(int sourceId, View callbackArg_0) {
        boolean z = true;
        BaseBindingDialog BaseBindingDialog;
        boolean z2;
        // The dialog is held in a BaseBindingDialog local, so close is called through that type.
        // The other cases cast back to PrivacyAgreementDialog, and the cast cannot fail because
        // the value was read from mDialog.
        switch (sourceId) {
            case 1:
                BaseBindingDialog = this.mDialog;
                if (BaseBindingDialog == null) {
                    z2 = false;
                } else {
                    z2 = true;
                }
                if (z2) {
                    BaseBindingDialog.close();
                    return;
                }
                return;
            case 2:
                BaseBindingDialog = this.mDialog;
                if (BaseBindingDialog == null) {
                    z2 = false;
                } else {
                    z2 = true;
                }
                if (z2) {
                    ((PrivacyAgreementDialog) BaseBindingDialog).openUserAgreement();
                    return;
                }
                return;
            case 3:
                BaseBindingDialog = this.mDialog;
                if (BaseBindingDialog == null) {
                    z = false;
                }
                if (z) {
                    ((PrivacyAgreementDialog) BaseBindingDialog).openPrivacyPolicy();
                    return;
                }
                return;
            case 4:
                BaseBindingDialog = this.mDialog;
                if (BaseBindingDialog == null) {
                    z = false;
                }
                if (z) {
                    ((PrivacyAgreementDialog) BaseBindingDialog).agree();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
