/*
 * Connects the register-wait-active layout to a RegisterWaitActiveActivity. The constructor fills
 * ten view slots, wraps five click callbacks and marks the binding dirty, so the first
 * executeBindings attaches the callbacks as click listeners. Each click comes back through
 * onViewClick with a source id and is forwarded to a method on whichever activity is bound at that
 * moment. setActivity and invalidateAll only set bits in mDirtyFlags and request a rebind, and
 * executeBindings consumes those bits under the same lock.
 */
package com.zenbevia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.RegisterWaitActiveActivity;
import com.zenbevia.android.generated.callback.ClickCallback;
import com.zenbevia.android.ui.LoginLoadingView;
import com.lihang.ShadowLayout;

public class ActivityRegisterWaitActiveBinding extends RegisterWaitActiveActivityBinding implements ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views with these ids take slots 6 to 9 of the bindings array. mapBindings fills slots 0
        // to 5, which the casts below also use, from the layout itself, so ten slots are
        // requested.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.description, 7);
        sViewsWithIds.put(R.id.re_send_btn_text, 8);
        sViewsWithIds.put(R.id.loading, 9);
    }

    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;
    // bit 0x1: bound activity changed, bit 0x2: full rebind pending
    private long mDirtyFlags;

    public ActivityRegisterWaitActiveBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns the slot array. The private constructor casts
        // each slot to a view type, so a layout change that alters a view's type fails here with
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivityRegisterWaitActiveBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[7], (TextView) bindings[5], (LoginLoadingView) bindings[9], (ShadowLayout) bindings[2], (TextView) bindings[8], (ConstraintLayout) bindings[0], (TextView) bindings[6], (ShadowLayout) bindings[3], (TextView) bindings[4]);
        // With all bits set, hasPendingBindings is already true before invalidateAll narrows the
        // flags to 2.
        this.mDirtyFlags = -1;
        this.imageView.setTag(null);
        this.textTwo.setTag(null);
        this.shadowLayout.setTag(null);
        this.rootLayout.setTag(null);
        this.shadowLayoutTwo.setTag(null);
        this.textFive.setTag(null);
        setRootTag(root);
        // The second argument is the source id passed back to onViewClick. Field numbers and ids
        // differ (mCallback3 carries 4, mCallback5 carries 3), so match callbacks by id.
        this.mCallback1 = new ClickCallback(this, 1);
        this.mCallback2 = new ClickCallback(this, 2);
        this.mCallback3 = new ClickCallback(this, 4);
        this.mCallback4 = new ClickCallback(this, 5);
        this.mCallback5 = new ClickCallback(this, 3);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including bit 1, which executeBindings never acts on.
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
            dirtyFlags = this.mDirtyFlags;
            // The snapshot and the clear share one lock, so a setActivity that runs after the
            // snapshot sets its bit on the cleared value and keeps it for the next pass.
            this.mDirtyFlags = 0;
        }
        // Only a full rebind attaches listeners. A pass with only bit 1 does nothing, because
        // onViewClick reads the activity at click time. The wiring is imageView to id 1,
        // shadowLayout to 2, shadowLayoutTwo to 3, textFive to 4 and textTwo to 5.
        if ((dirtyFlags & 2) != 0) {
            this.imageView.setOnClickListener(this.mCallback1);
            this.textTwo.setOnClickListener(this.mCallback4);
            this.shadowLayout.setOnClickListener(this.mCallback2);
            this.shadowLayoutTwo.setOnClickListener(this.mCallback5);
            this.textFive.setOnClickListener(this.mCallback3);
        }
    }

    @Override
    public void setActivity(@Nullable RegisterWaitActiveActivity Activity) {
        // The field is written outside the lock and clicks read it directly, so a new activity is
        // used from the next click on, even before a rebind runs.
        this.activity = Activity;
        synchronized (this) {
            this.mDirtyFlags = this.mDirtyFlags | 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1, the id passed to notifyPropertyChanged, is handled, and false
        // reports any other id as unknown. A value of the wrong type for id 1 throws
        // ClassCastException.
        if (1 != variableId) {
            return false;
        }
        setActivity((RegisterWaitActiveActivity) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so no observable fields are watched and
        // nothing here triggers a rebind.
        return false;
    }

    @Override
    public final void onViewClick(int sourceId, View callbackArg_0) {
        boolean z = true;
        RegisterWaitActiveActivity RegisterWaitActiveActivity;
        boolean z2;
        // Id 1 calls dismissWithAnimation, 2 resendActivationEmail, 3 closePage, 4 openEmailInbox
        // and 5 openNotReceivedHelp. While no activity is bound, every click is ignored, and
        // unknown ids do nothing.
        switch (sourceId) {
            case 1:
                RegisterWaitActiveActivity = this.activity;
                if (RegisterWaitActiveActivity == null) {
                    z2 = false;
                } else {
                    z2 = true;
                }
                if (z2) {
                    RegisterWaitActiveActivity.dismissWithAnimation();
                    return;
                }
                return;
            case 2:
                RegisterWaitActiveActivity = this.activity;
                if (RegisterWaitActiveActivity == null) {
                    z2 = false;
                } else {
                    z2 = true;
                }
                if (z2) {
                    RegisterWaitActiveActivity.resendActivationEmail();
                    return;
                }
                return;
            case 3:
                RegisterWaitActiveActivity = this.activity;
                if (RegisterWaitActiveActivity == null) {
                    z = false;
                }
                if (z) {
                    RegisterWaitActiveActivity.closePage();
                    return;
                }
                return;
            case 4:
                RegisterWaitActiveActivity = this.activity;
                if (RegisterWaitActiveActivity == null) {
                    z = false;
                }
                if (z) {
                    RegisterWaitActiveActivity.openEmailInbox();
                    return;
                }
                return;
            case 5:
                RegisterWaitActiveActivity = this.activity;
                if (RegisterWaitActiveActivity == null) {
                    z = false;
                }
                if (z) {
                    RegisterWaitActiveActivity.openNotReceivedHelp();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
