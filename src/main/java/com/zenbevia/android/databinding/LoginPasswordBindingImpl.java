/*
 * Binds the password login layout to a LoginPasswordActivity and sends clicks on nine views to its
 * handlers. The constructor takes an 18-slot array from mapBindings and passes it in the
 * superclass parameter order. Slot 0 becomes rootLayout, slots 1 to 4 become the three images and
 * submitLayout, 8 and 9 become two text views, and 10 to 17 become the id-mapped views. It then
 * creates nine ClickCallback listeners with ids 1 to 9 and calls invalidateAll. executeBindings
 * attaches the listeners on the first pass, and onViewClick resolves each id against the activity
 * current at click time.
 */
package com.zenbevia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.generated.callback.ClickCallback;

public class LoginPasswordBindingImpl extends LoginPasswordBinding implements ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These are the only views found by id: title 10, description 11, name_layout 12, name 13,
     * password_layout 14, password 15, aggre_view 16 and loading 17. The numbers match the slots
     * the constructor passes for those fields, and none of these views gets a listener.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.zenbevia.android.R.id.title, 10);
        sViewsWithIds.put(com.zenbevia.android.R.id.description, 11);
        sViewsWithIds.put(com.zenbevia.android.R.id.name_layout, 12);
        sViewsWithIds.put(com.zenbevia.android.R.id.name, 13);
        sViewsWithIds.put(com.zenbevia.android.R.id.password_layout, 14);
        sViewsWithIds.put(com.zenbevia.android.R.id.password, 15);
        sViewsWithIds.put(com.zenbevia.android.R.id.aggre_view, 16);
        sViewsWithIds.put(com.zenbevia.android.R.id.loading, 17);
    }

    /**
     * Slots 5 to 7 have no field in LoginPasswordBinding, so they are kept here to receive
     * listeners.
     */
    @NonNull
private final TextView mboundView5;

    @NonNull
private final TextView mboundView6;

    @NonNull
private final LinearLayout mboundView7;

    /**
     * Field numbers differ from callback ids: mCallback11 carries id 9 and mCallback3 carries id
     * 1, so go by the constructor.
     */
    @Nullable
private final View.OnClickListener mCallback11;

    @Nullable
private final View.OnClickListener mCallback8;

    @Nullable
private final View.OnClickListener mCallback6;

    @Nullable
private final View.OnClickListener mCallback3;

    @Nullable
private final View.OnClickListener mCallback13;

    @Nullable
private final View.OnClickListener mCallback9;

    @Nullable
private final View.OnClickListener mCallback4;

    @Nullable
private final View.OnClickListener mCallback2;

    @Nullable
private final View.OnClickListener mCallback12;

// bit 0 (0x1L): activity changed, bit 1 (0x2L): full rebind
private long mDirtyFlags = -1L;

    /**
     * mapBindings fills slots 0 to 17: 0 to 9 from the binding tags and 10 to 17 through
     * sViewsWithIds.
     */
    public LoginPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private LoginPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the LoginPasswordBinding constructor; for example,
        // bindings[12] goes to nameLayout and bindings[4] to submitLayout. A swapped slot would
        // assign the wrong view or fail the cast.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (com.zenbevia.android.ui.LoginLoadingView) bindings[17]
            , (com.lihang.ShadowLayout) bindings[4]
            , (android.widget.EditText) bindings[13]
            , (com.lihang.ShadowLayout) bindings[12]
            , (android.widget.EditText) bindings[15]
            , (com.lihang.ShadowLayout) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[10]
            );
        // Only the views in slots 0 to 9 have their binding tags reset to null.
        this.imageLeft.setTag(null);
        this.imageCenter.setTag(null);
        this.imageRight.setTag(null);
        this.submitLayout.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.forgetPasswordText.setTag(null);
        this.hintText.setTag(null);
        this.rootLayout.setTag(null);

        // Attaches this binding to the root view so that it can be looked up from the view later.
        setRootTag(root);
        // listeners
                mCallback11 = new ClickCallback(this, 9);
                mCallback8 = new ClickCallback(this, 6);
                mCallback6 = new ClickCallback(this, 4);
                mCallback3 = new ClickCallback(this, 1);
                mCallback13 = new ClickCallback(this, 3);
                mCallback9 = new ClickCallback(this, 7);
                mCallback4 = new ClickCallback(this, 5);
                mCallback2 = new ClickCallback(this, 2);
                mCallback12 = new ClickCallback(this, 8);
        // Comes after the listeners are created, because the pass it requests attaches those
        // fields. It also replaces the initial -1 flags with 2.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true until executeBindings clears the flags to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 2 drops any pending 0x1 bit; only 0x2 leads to listener work.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts only id 1. A wrong type fails the cast with ClassCastException, null clears
            // the activity, and any other id returns false.
            if (1 == variableId) {
                setActivity((com.zenbevia.android.activity.LoginPasswordActivity) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.zenbevia.android.activity.LoginPasswordActivity Activity) {
        // Stores the activity before flagging and notifying. The handlers read this field on each
        // click, so the listeners need no re-attachment.
        this.activity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (count 0), so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and zeroes them under the lock, so changes made during the pass schedule
        // a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs only on a full rebind. Example: imageCenter gets mCallback2, whose id is 2, so a
        // tap runs clearPhone; submitLayout gets mCallback6, whose id is 4, so a tap runs
        // onLoginClick.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imageLeft.setOnClickListener(mCallback3);
            this.imageCenter.setOnClickListener(mCallback2);
            this.imageRight.setOnClickListener(mCallback13);
            this.submitLayout.setOnClickListener(mCallback6);
            this.mboundView5.setOnClickListener(mCallback4);
            this.mboundView6.setOnClickListener(mCallback8);
            this.mboundView7.setOnClickListener(mCallback9);
            this.forgetPasswordText.setOnClickListener(mCallback11);
            this.hintText.setOnClickListener(mCallback12);
        }
    }

        @Override
        public final void onViewClick(int viewId, View view) {
            // A single read keeps the null check and the call on the same object; with no
            // activity, clicks do nothing.
            com.zenbevia.android.activity.LoginPasswordActivity activity = this.activity;
            boolean activityJavaLangObjectNull = false;

        activityJavaLangObjectNull = (activity) != (null);
        // Ids 1 and 5 both call onBackClick (imageLeft and the slot-5 text view). An id outside 1
        // to 9 does nothing.
        switch(viewId) {
            case 1: {
                // activity != null
                if (activityJavaLangObjectNull) {
                    activity.onBackClick();
                }
                break;
            }
            case 2: {
                // activity != null
                if (activityJavaLangObjectNull) {
                    activity.clearPhone();
                }
                break;
            }
            case 3: {
                // activity != null
                if (activityJavaLangObjectNull) {
                    activity.clearPassword();
                }
                break;
            }
            case 4: {
                // activity != null
                if (activityJavaLangObjectNull) {
                    activity.onLoginClick();
                }
                break;
            }
            case 5: {
                // activity != null
                if (activityJavaLangObjectNull) {
                    activity.onBackClick();
                }
                break;
            }
            case 6: {
                // activity != null
                if (activityJavaLangObjectNull) {
                    activity.onForgetClick();
                }
                break;
            }
            case 7: {
                // activity != null
                if (activityJavaLangObjectNull) {
                    activity.toggleAgreed();
                }
                break;
            }
            case 8: {
                // activity != null
                if (activityJavaLangObjectNull) {
                    activity.onPrivacyClick();
                }
                break;
            }
            case 9: {
                // activity != null
                if (activityJavaLangObjectNull) {
                    activity.onUserAgreementClick();
                }
                break;
            }
        }
    }
}
