/*
 * Sends clicks on the login-by-id screen to LoginIdActivity. The constructor maps the inflated
 * tree into an 18-slot array, passes slots to the parent's fields, and creates eight ClickCallback
 * listeners whose ids match the slots of the views they serve. invalidateAll sets bit 0x2, and the
 * next executeBindings pass attaches all eight listeners. Each click then goes through
 * onViewClick, which reads the current activity at that moment. Dirty flags are read and written
 * only under the instance lock.
 */
package com.zenbevia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginIdActivity;
import com.zenbevia.android.ui.LoginLoadingView;
import com.lihang.ShadowLayout;

public class ActivityLoginIdBindingImpl extends ActivityLoginIdBinding implements com.zenbevia.android.generated.callback.ClickCallback.ClickHandler {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.description, 10);
        sViewsWithIds.put(R.id.login_id, 11);
        sViewsWithIds.put(R.id.in_id_icon, 12);
        sViewsWithIds.put(R.id.in_id_label, 13);
        sViewsWithIds.put(R.id.in_id_mobile, 14);
        sViewsWithIds.put(R.id.in_id_email, 15);
        sViewsWithIds.put(R.id.aggre_view, 16);
        sViewsWithIds.put(R.id.loading, 17);
    }
	// views
	@NonNull
	private final TextView closeText;
	@NonNull
	private final LinearLayout agreedLayout;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener submitListener;
	@Nullable
	private final android.view.View.OnClickListener closeListener;
	@Nullable
	private final android.view.View.OnClickListener registerAgreementListener;
	@Nullable
	private final android.view.View.OnClickListener toggleAgreedListener;
	@Nullable
	private final android.view.View.OnClickListener registerModeListener;
	@Nullable
	private final android.view.View.OnClickListener clearListener;
	@Nullable
	private final android.view.View.OnClickListener privacyListener;
	@Nullable
	private final android.view.View.OnClickListener closeTextListener;

	public ActivityLoginIdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 18 is the slot count, covering indices 0 through 17 as read in the private constructor.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
	}
	private ActivityLoginIdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// A local field count of 0 means no observable fields are registered.
		super(bindingComponent, root, 0
			, (View) bindings[16]
			, (ImageView) bindings[1]
			, (ImageView) bindings[2]
			, (TextView) bindings[10]
			, (EditText) bindings[15]
			, (ImageView) bindings[12]
			, (TextView) bindings[13]
			, (EditText) bindings[14]
			, (LoginLoadingView) bindings[17]
			, (ShadowLayout) bindings[11]
			, (ShadowLayout) bindings[3]
			, (TextView) bindings[8]
			, (TextView) bindings[7]
			, (ConstraintLayout) bindings[0]
			, (TextView) bindings[9]
			, (TextView) bindings[4]
			);
		// Sets the tag of each slotted view to null once the view has been placed.
		this.closeButton.setTag(null);
		this.clearIcon.setTag(null);
		// closeText and agreedLayout are kept only in this class because the parent has no fields
		// for them.
		this.closeText = (TextView) bindings[5];
		this.closeText.setTag(null);
		this.agreedLayout = (LinearLayout) bindings[6];
		this.agreedLayout.setTag(null);
		this.submitButton.setTag(null);
		this.privacyPolicyText.setTag(null);
		this.registerAgreementText.setTag(null);
		this.rootLayout.setTag(null);
		this.registerModeText.setTag(null);
		// Links this binding to the root view so that later bind or lookup calls find this
		// instance.
		setRootTag(root);
		// listeners
		this.submitListener = new com.zenbevia.android.generated.callback.ClickCallback(this, 3);
		this.closeListener = new com.zenbevia.android.generated.callback.ClickCallback(this, 1);
		this.registerAgreementListener = new com.zenbevia.android.generated.callback.ClickCallback(this, 7);
		this.toggleAgreedListener = new com.zenbevia.android.generated.callback.ClickCallback(this, 6);
		this.registerModeListener = new com.zenbevia.android.generated.callback.ClickCallback(this, 4);
		this.clearListener = new com.zenbevia.android.generated.callback.ClickCallback(this, 2);
		this.privacyListener = new com.zenbevia.android.generated.callback.ClickCallback(this, 8);
		this.closeTextListener = new com.zenbevia.android.generated.callback.ClickCallback(this, 5);
		// Sets the flags to 2 and requests a rebind, so the first pass attaches the listeners.
		invalidateAll();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Takes the flags and resets them under the lock. A setActivity that arrives during this
		// pass sets a new bit and triggers another pass instead of being cleared here.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// Only bit 0x2 from invalidateAll reattaches listeners. Bit 0x1 from setActivity needs no
		// view work because the listeners fetch the activity when clicked. For example, flags are
		// 2 after construction, so all eight listeners are set; a later setActivity makes the
		// flags 1 and this block is skipped.
		if ((dirtyFlags & 0x2L) != 0) {
			this.closeButton.setOnClickListener(this.closeListener);
			this.clearIcon.setOnClickListener(this.clearListener);
			this.closeText.setOnClickListener(this.closeTextListener);
			this.agreedLayout.setOnClickListener(this.toggleAgreedListener);
			this.submitButton.setOnClickListener(this.submitListener);
			this.privacyPolicyText.setOnClickListener(this.privacyListener);
			this.registerAgreementText.setOnClickListener(this.registerAgreementListener);
			this.registerModeText.setOnClickListener(this.registerModeListener);
		}
	}
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			// True while any bit still waits for executeBindings.
			return mDirtyFlags != 0;
		}
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 2L;
		}
		requestRebind();
	}
	@Override
	public boolean setVariable(int variableId ,@Nullable Object variable) {
		boolean variableSet = true;
		    // Id 1 is the activity variable, the same id that setActivity passes to
		    // notifyPropertyChanged. Any other id returns false and stores nothing.
		    if (1 == variableId) {
			setActivity((LoginIdActivity) variable);
		}
		else {
			variableSet = false;
		}
			return variableSet;
	}

	@Override
	public void setActivity(@Nullable LoginIdActivity Activity) {
		// Stored before the rebind, so any click after this line already reaches the new activity.
		this.activity = Activity;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}
	@Override
	public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
		// Every case reads the activity field at click time and does nothing when it is null, as
		// before setActivity is called.
		switch(sourceId) {
			case 1: {
				LoginIdActivity activity = this.activity;
				// activity != null
				boolean activityJavaLangObjectNull = false;



				activityJavaLangObjectNull = (activity) != (null);
				if (activityJavaLangObjectNull) {




					// Both case 1 (closeButton) and case 5 (closeText) end in close.
					activity.close();
				}
				break;
			}
			case 2: {
				LoginIdActivity activity = this.activity;
				// activity != null
				boolean activityJavaLangObjectNull = false;



				activityJavaLangObjectNull = (activity) != (null);
				if (activityJavaLangObjectNull) {




					// Reached from clearIcon.
					activity.clearInput();
				}
				break;
			}
			case 3: {
				LoginIdActivity activity = this.activity;
				// activity != null
				boolean activityJavaLangObjectNull = false;



				activityJavaLangObjectNull = (activity) != (null);
				if (activityJavaLangObjectNull) {




					// Reached from submitButton.
					activity.onNext();
				}
				break;
			}
			case 4: {
				LoginIdActivity activity = this.activity;
				// activity != null
				boolean activityJavaLangObjectNull = false;



				activityJavaLangObjectNull = (activity) != (null);
				if (activityJavaLangObjectNull) {




					// Reached from registerModeText.
					activity.switchRegisterMode();
				}
				break;
			}
			case 5: {
				LoginIdActivity activity = this.activity;
				// activity != null
				boolean activityJavaLangObjectNull = false;



				activityJavaLangObjectNull = (activity) != (null);
				if (activityJavaLangObjectNull) {




					activity.close();
				}
				break;
			}
			case 6: {
				LoginIdActivity activity = this.activity;
				// activity != null
				boolean activityJavaLangObjectNull = false;



				activityJavaLangObjectNull = (activity) != (null);
				if (activityJavaLangObjectNull) {




					// Reached from agreedLayout.
					activity.toggleAgreed();
				}
				break;
			}
			case 7: {
				LoginIdActivity activity = this.activity;
				// activity != null
				boolean activityJavaLangObjectNull = false;



				activityJavaLangObjectNull = (activity) != (null);
				if (activityJavaLangObjectNull) {




					// Reached from registerAgreementText.
					activity.openRegisterAgreement();
				}
				break;
			}
			case 8: {
				LoginIdActivity activity = this.activity;
				// activity != null
				boolean activityJavaLangObjectNull = false;



				activityJavaLangObjectNull = (activity) != (null);
				if (activityJavaLangObjectNull) {




					// Reached from privacyPolicyText.
					activity.openPrivacyPolicy();
				}
				break;
			}
		}
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are registered, so there is never a field change to handle.
		return false;
	}
	/**
	 * Starts with all bits set. The constructor's invalidateAll then replaces this with 2, because
	 * field initializers run before the constructor body.
	 */
	private long mDirtyFlags = -1L;
}
