/*
 * Concrete binding for the login id screen: it resolves twelve views from the inflated layout,
 * wires three click listeners and forwards clicks to the bound LoginIdBindActivity. The
 * constructor builds three ClickCallback objects carrying ids 1 to 3, then calls invalidateAll to
 * mark a full rebind, and the first executeBindings attaches the listeners. A later click reaches
 * onViewClick with that id, which reads mActivity at that moment, so setting or replacing the
 * activity needs no new listeners. All reads and writes of mDirtyFlags happen under
 * synchronized(this), so setter updates and the reset in executeBindings do not interleave.
 */
package com.zenbevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbevia.android.R;

public class ActivityLoginIdBindBindingImpl extends ActivityLoginIdBindBinding implements com.zenbevia.android.generated.callback.ClickCallback.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots 4 to 11 of the 12-entry bindings array. Slots 0 to 3 are not
        // listed here: they are the root and the three clickable views whose tags the constructor
        // resets.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.description, 5);
        sViewsWithIds.put(R.id.login_id, 6);
        sViewsWithIds.put(R.id.in_id_icon, 7);
        sViewsWithIds.put(R.id.in_id_label, 8);
        sViewsWithIds.put(R.id.in_id, 9);
        sViewsWithIds.put(R.id.next_btn_text, 10);
        sViewsWithIds.put(R.id.loading, 11);
    }
    // bit 0: activity set, bit 1: full rebind pending
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ActivityLoginIdBindBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array, one slot for each indexed view 0 to 11. The
        // private constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLoginIdBindBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.zenbevia.android.ui.LoginLoadingView) bindings[11]
            , (com.lihang.ShadowLayout) bindings[6]
            , (com.lihang.ShadowLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            );
        // Resets to null the tags of the views in slots 0 to 3. setRootTag then records this
        // binding on the root view.
        this.backIcon.setTag(null);
        this.helpIcon.setTag(null);
        this.nextBtnLayout.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.zenbevia.android.generated.callback.ClickCallback(this, 3);
        mCallback1 = new com.zenbevia.android.generated.callback.ClickCallback(this, 1);
        mCallback2 = new com.zenbevia.android.generated.callback.ClickCallback(this, 2);
        // Queues the first binding pass, which is the one that attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR, so a bit 0 left by an earlier
                // setActivity is dropped; executeBindings tests only bit 1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags, and true again after
            // each setActivity or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one accepted. Any other id returns false and changes nothing,
        // and a value of another type fails the cast.
        if (1 == variableId) {
            setActivity((com.zenbevia.android.activity.LoginIdBindActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.zenbevia.android.activity.LoginIdBindActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0 is recorded, but executeBindings changes views only for bit 1, so setting the
            // activity alters no view. Clicks pick up the new value through mActivity.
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
        synchronized(this) {
            // The flags are copied and zeroed inside the lock. A setter that runs during this pass
            // therefore sets a fresh bit and requests another rebind, instead of having its bit
            // wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full rebind. For example, after setActivity alone
        // dirtyFlags is 0x1, this test fails and no listener is touched.
        if ((dirtyFlags & 0x2L) != 0) {

            this.backIcon.setOnClickListener(mCallback1);
            this.helpIcon.setOnClickListener(mCallback2);
            this.nextBtnLayout.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity != null
        boolean activityJavaLangObjectNull1 = false;
        // activity != null
        boolean activityJavaLangObjectNull2 = false;
        // activity
        com.zenbevia.android.activity.LoginIdBindActivity activity = mActivity;



        // Example: tapping helpIcon fires mCallback2, which carries id 2, so activity.clearInput()
        // runs. If mActivity is null, the tap is ignored.
        switch(sourceId) {
            case 1: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {


                    activity.close();
                }
                break;
            }
            case 2: {
                // activity != null
                activityJavaLangObjectNull1 = (activity) != (null);
                if (activityJavaLangObjectNull1) {


                    activity.clearInput();
                }
                break;
            }
            case 3: {
                // activity != null
                activityJavaLangObjectNull2 = (activity) != (null);
                if (activityJavaLangObjectNull2) {


                    activity.onNext();
                }
                break;
            }
        }
    }
}
