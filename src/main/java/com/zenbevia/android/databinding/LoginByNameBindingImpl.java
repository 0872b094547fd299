/*
 * Binds the by-name login layout to a LoginByNameActivity and routes clicks on nine views to that
 * activity's handlers. The constructor first maps the inflated view tree into an 18-slot array and
 * hands the views to the superclass. It then creates nine ClickCallback listeners, each with a
 * fixed numeric id, and calls invalidateAll to schedule the first pass. executeBindings attaches
 * the listeners only when the full-rebind bit is set. Each click reaches onViewClick, which reads
 * the activity field at click time, so replacing the activity needs no re-attachment. mDirtyFlags
 * is the shared state, read and cleared under the instance lock.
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

public class LoginByNameBindingImpl extends ActivityLoginNameBinding implements ClickCallback.ClickHandler {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns binding slots 10 to 17 to views that are looked up by id; mapBindings fills the
     * slots below 10 from the layout's own binding tags.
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
     * Slots 5, 6 and 7 are kept as private fields only so that executeBindings can give them click
     * listeners.
     */
    @NonNull
private final TextView mboundView5;

    @NonNull
private final TextView mboundView6;

    @NonNull
private final LinearLayout mboundView7;

    /**
     * The number in each callback field's name is not its click id (mCallback12 carries id 8), so
     * follow the constructor, not the name.
     */
    @Nullable
private final View.OnClickListener mCallback12;

    @Nullable
private final View.OnClickListener mCallback13;

    @Nullable
private final View.OnClickListener mCallback10;

    @Nullable
private final View.OnClickListener mCallback16;

    @Nullable
private final View.OnClickListener mCallback14;

    @Nullable
private final View.OnClickListener mCallback18;

    @Nullable
private final View.OnClickListener mCallback11;

    @Nullable
private final View.OnClickListener mCallback17;

    @Nullable
private final View.OnClickListener mCallback15;

    // bit 0 (0x1L): activity changed, bit 1 (0x2L): full rebind
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and returns an Object[18] of views, which the private constructor
     * unpacks slot by slot.
     */
    public LoginByNameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    /**
     * The 0 passed to the superclass is the count of observable fields to track, which is why
     * onFieldChange never has work to do.
     */
    private LoginByNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (com.zenbevia.android.ui.LoginLoadingView) bindings[17]
            , (com.lihang.ShadowLayout) bindings[12]
            , (android.widget.EditText) bindings[13]
            , (com.lihang.ShadowLayout) bindings[14]
            , (android.widget.EditText) bindings[15]
            , (com.lihang.ShadowLayout) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[10]
            );
        // Resets each bound view's tag to null once mapBindings has used it to find that view.
        this.rootLayout.setTag(null);
        this.backButton.setTag(null);
        this.clearAccountButton.setTag(null);
        this.clearPasswordButton.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.privacyPolicyText.setTag(null);
        this.registerProtocolText.setTag(null);
        this.loginButton.setTag(null);

        // Links the root view to this binding so the binding can be retrieved from the view later.
        setRootTag(root);
        // listeners
        mCallback12 = new ClickCallback(this, 8);
        mCallback13 = new ClickCallback(this, 6);
        mCallback10 = new ClickCallback(this, 4);
        mCallback16 = new ClickCallback(this, 2);
        mCallback14 = new ClickCallback(this, 9);
        mCallback18 = new ClickCallback(this, 7);
        mCallback11 = new ClickCallback(this, 5);
        mCallback17 = new ClickCallback(this, 3);
        mCallback15 = new ClickCallback(this, 1);
        // Must run last: it replaces the initial -1 flags with only the full-rebind bit and
        // requests a pass, and that pass needs the listener fields above to be set already.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any dirty bit is set; executeBindings clears the flags to 0, so this
        // returns false again after each pass.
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
                // This is an assignment, not an OR, so a pending 0x1 bit is dropped;
                // executeBindings acts only on 0x2 anyway.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 1 is the only variable this binding accepts. The cast throws ClassCastException if
        // the object is not a LoginByNameActivity, while null passes the cast and clears the
        // activity. Any other id returns false so the caller knows nothing was set.
        boolean variableSet = true;
            if (1 == variableId) {
                setActivity((com.zenbevia.android.activity.LoginByNameActivity) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.zenbevia.android.activity.LoginByNameActivity Activity) {
        // The field is written before the flag is set and before notifyPropertyChanged(1), so
        // observers see the new activity. Bit 0x1 alone causes no listener work, because the click
        // handlers read this field directly.
        this.activity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change made during the pass sets fresh
        // bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only when invalidateAll has set the full-rebind bit. Trace:
        // backButton gets mCallback15, which carries id 1, so a tap runs onBackClick; loginButton
        // gets mCallback10, which carries id 4, so a tap runs onLoginClick.
        if ((dirtyFlags & 0x2L) != 0) {
            this.backButton.setOnClickListener(mCallback15);
            this.clearAccountButton.setOnClickListener(mCallback16);
            this.clearPasswordButton.setOnClickListener(mCallback17);
            this.mboundView5.setOnClickListener(mCallback11);
            this.mboundView6.setOnClickListener(mCallback13);
            this.mboundView7.setOnClickListener(mCallback18);
            this.privacyPolicyText.setOnClickListener(mCallback14);
            this.registerProtocolText.setOnClickListener(mCallback12);
            this.loginButton.setOnClickListener(mCallback10);
        }
    }

    @Override
    public final void onViewClick(int viewId, View view) {
    	// Reads the field once so that the null check and the call use the same reference; when no
    	// activity is set, every click is ignored.
    	com.zenbevia.android.activity.LoginByNameActivity activity = this.activity;
    	boolean activityJavaLangObjectNull = false;

    activityJavaLangObjectNull = (activity) != (null);
    // Ids 1 and 5 both call onBackClick, from backButton and from the slot-5 text view through
    // mCallback11. An id outside 1 to 9 matches no case and does nothing.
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
                activity.clearAccount();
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
                activity.forgetPassword();
            }
            break;
        }
        case 7: {
            // activity != null
            if (activityJavaLangObjectNull) {
                activity.toggleAgreement();
            }
            break;
        }
        case 8: {
            // activity != null
            if (activityJavaLangObjectNull) {
                activity.openRegisterProtocol();
            }
            break;
        }
        case 9: {
            // activity != null
            if (activityJavaLangObjectNull) {
                activity.openPrivacyPolicy();
            }
            break;
        }
    }
}
}
