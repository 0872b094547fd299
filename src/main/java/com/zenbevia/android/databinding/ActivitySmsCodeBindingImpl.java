/*
 * Implements the SMS code binding by sending clicks on three views to an SmsCodeActivity. The
 * constructor fills ten view slots, creates three callbacks with source ids and requests a full
 * rebind. executeBindings then attaches the callbacks once the full-rebind bit is set. Clicks
 * return through onViewClick, which reads the activity bound at that moment and calls one of its
 * methods, or does nothing while none is bound.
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
import com.zenbevia.android.activity.SmsCodeActivity;
import com.zenbevia.android.generated.callback.ClickCallback;
import com.zenbevia.android.ui.LoginLoadingView;
import com.zenbevia.android.ui.VerificationCodeView;
import com.lihang.ShadowLayout;

public class ActivitySmsCodeBindingImpl extends ActivitySmsCodeBinding implements ClickCallback.ClickHandler {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 4 to 9. Slots 0 to 3 (root, back image, next button and action
        // text) are filled by mapBindings from the layout itself.
        sViewsWithIds.put(R.id.code_title, 4);
        sViewsWithIds.put(R.id.code_description, 5);
        sViewsWithIds.put(R.id.code_input, 6);
        sViewsWithIds.put(R.id.code_error, 7);
        sViewsWithIds.put(R.id.sms_code_text, 8);
        sViewsWithIds.put(R.id.loading, 9);
    }

    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    // bit 0x1: bound activity changed, bit 0x2: full rebind pending
    private long mDirtyFlags;

    public ActivitySmsCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivitySmsCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast in the abstract constructor's parameter order. For example, slot 6
        // becomes the VerificationCodeView codeInput and slot 9 the LoginLoadingView.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ShadowLayout) bindings[2], (TextView) bindings[5], (TextView) bindings[7], (VerificationCodeView) bindings[6], (TextView) bindings[4], (TextView) bindings[3], (LoginLoadingView) bindings[9], (ConstraintLayout) bindings[0], (TextView) bindings[8]);
        // Starting with all bits set makes hasPendingBindings true until invalidateAll narrows the
        // flags to the full-rebind bit.
        this.mDirtyFlags = -1;
        this.imageBack.setTag(null);
        this.nextButton.setTag(null);
        this.actionText.setTag(null);
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // Source ids do not follow field order: mCallback1 carries 3, mCallback2 carries 1 and
        // mCallback3 carries 2.
        this.mCallback1 = new ClickCallback(this, 3);
        this.mCallback2 = new ClickCallback(this, 1);
        this.mCallback3 = new ClickCallback(this, 2);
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
            // The read and the clear happen under one lock, so a setActivity that races with this
            // method keeps its bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The wiring is imageBack to id 1, nextButton to id 2 and actionText to id 3. A pass with
        // only bit 1 changes nothing, because clicks read mActivity when they happen.
        if ((dirtyFlags & 2) != 0) {
            this.imageBack.setOnClickListener(this.mCallback2);
            this.nextButton.setOnClickListener(this.mCallback3);
            this.actionText.setOnClickListener(this.mCallback1);
        }
    }

    @Override
    public void setActivity(@Nullable SmsCodeActivity Activity) {
        // Written before the lock. A click after this line already sees the new activity, whether
        // or not a rebind has run.
        this.mActivity = Activity;
        synchronized (this) {
            this.mDirtyFlags = this.mDirtyFlags | 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 1 is accepted; false tells the caller the variable is unknown. A value that is
        // not an SmsCodeActivity throws ClassCastException.
        if (1 != variableId) {
            return false;
        }
        setActivity((SmsCodeActivity) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because the local field count passed to super is 0.
        return false;
    }

    @Override
    public final void onViewClick(int sourceId, View callbackArg_0) {
        boolean z = true;
        SmsCodeActivity SmsCodeActivity;
        switch (sourceId) {
            case 1:
                SmsCodeActivity = this.mActivity;
                // The flag is inverted compared with the other cases, but the result is the same:
                // finishWithAnimation runs only while an activity is bound.
                if (SmsCodeActivity != null) {
                    z = false;
                }
                if (!z) {
                    SmsCodeActivity.finishWithAnimation();
                    return;
                }
                return;
            // Id 2 comes from nextButton and calls checkLoginMobile. Id 3 comes from actionText
            // and calls openHelpPage. Unknown ids fall to default and do nothing.
            case 2:
                SmsCodeActivity = this.mActivity;
                if (SmsCodeActivity == null) {
                    z = false;
                }
                if (z) {
                    SmsCodeActivity.checkLoginMobile();
                    return;
                }
                return;
            case 3:
                SmsCodeActivity = this.mActivity;
                if (SmsCodeActivity == null) {
                    z = false;
                }
                if (z) {
                    SmsCodeActivity.openHelpPage();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
