/*
 * Connects a RegisterInfoActivity to its layout: taps on the four images and on shadowLayout
 * become calls to dismissWithAnimation, one of three clear methods, or submitRegister on that
 * activity. The constructor fills 15 view slots, creates five numbered ClickCallbacks and calls
 * invalidateAll, so the next executeBindings pass attaches them. onViewClick looks up the current
 * activity on every tap, so the activity may be set later or swapped, and taps with no activity do
 * nothing.
 */
package com.zenbevia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.RegisterInfoActivity;
import com.zenbevia.android.ui.LoginLoadingView;

public class RegisterInfoActivityBindingImpl extends RegisterInfoActivityBinding implements com.zenbevia.android.generated.callback.ClickCallback.ClickHandler {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.title, 6);
		sViewsWithIds.put(R.id.description, 7);
		sViewsWithIds.put(R.id.password, 8);
		sViewsWithIds.put(R.id.in_password1, 9);
		sViewsWithIds.put(R.id.rep_password, 10);
		sViewsWithIds.put(R.id.in_password2, 11);
		sViewsWithIds.put(R.id.name, 12);
		sViewsWithIds.put(R.id.in_nick_name, 13);
		sViewsWithIds.put(R.id.loading, 14);
	}
	/**
	 * Bit 0x1 records a new activity and bit 0x2 a full invalidation; -1L keeps the binding
	 * pending until its first executeBindings pass.
	 */
	private long dirtyFlags = -1L;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener clickListener5;
	@Nullable
	private final android.view.View.OnClickListener clickListener3;
	@Nullable
	private final android.view.View.OnClickListener clickListener4;
	@Nullable
	private final android.view.View.OnClickListener clickListener1;
	@Nullable
	private final android.view.View.OnClickListener clickListener2;

	public RegisterInfoActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull
	View root) {
		// 15 is one more than the highest slot in use, 14.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 15,
				sIncludes, sViewsWithIds));
	}

	private RegisterInfoActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Each slot is cast to the matching superclass parameter type, so the layout must keep
		// those view types or construction fails with a ClassCastException.
		super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[4], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3], (com.lihang.ShadowLayout) bindings[5], (TextView) bindings[7], (EditText) bindings[13], (EditText) bindings[9], (EditText) bindings[11], (LoginLoadingView) bindings[14], (com.lihang.ShadowLayout) bindings[12], (com.lihang.ShadowLayout) bindings[8], (com.lihang.ShadowLayout) bindings[10], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (TextView) bindings[6]);
		// The tags have served mapBindings and are cleared so the views' tags are free again.
		this.imageOne.setTag(null);
		this.imageFour.setTag(null);
		this.imageTwo.setTag(null);
		this.imageThree.setTag(null);
		this.shadowLayout.setTag(null);
		this.rootLayout.setTag(null);
		setRootTag(root);
		// listeners
		this.clickListener5 = new com.zenbevia.android.generated.callback.ClickCallback(this, 5);
		// Numbers 1 to 5 each select one case in onViewClick.
		this.clickListener3 = new com.zenbevia.android.generated.callback.ClickCallback(this, 3);
		this.clickListener4 = new com.zenbevia.android.generated.callback.ClickCallback(this, 4);
		this.clickListener1 = new com.zenbevia.android.generated.callback.ClickCallback(this, 1);
		this.clickListener2 = new com.zenbevia.android.generated.callback.ClickCallback(this, 2);
		// Comes after the listeners exist, so the scheduled executeBindings pass never attaches a
		// null listener.
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Assigning 0x2 discards a pending 0x1, which loses nothing since executeBindings
			// checks only 0x2.
			dirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Id 1 is the only variable of this layout; other ids store nothing and return false.
		if (1 == variableId) {
			setActivity((RegisterInfoActivity) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setActivity(@Nullable RegisterInfoActivity Activity) {
		// Written outside the lock; onViewClick reads this field when a tap arrives, so the new
		// activity receives taps without listeners being reattached.
		this.mActivity = Activity;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// With a local field count of 0, no observable field is registered, so there is never a
		// change to handle.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Copying and clearing together under the lock lets a change made during this pass set
		// fresh bits for another pass instead of being lost.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// Only an invalidation attaches listeners; flags of 0x1 alone skip this block.
		if ((dirtyFlags & 0x2L) != 0) {
			// imageOne, imageTwo, imageThree and imageFour get numbers 1 to 4 in order and
			// shadowLayout gets 5, each picking its onViewClick case below.
			this.imageOne.setOnClickListener(this.clickListener1);
			this.imageFour.setOnClickListener(this.clickListener4);
			this.imageTwo.setOnClickListener(this.clickListener2);
			this.imageThree.setOnClickListener(this.clickListener3);
			this.shadowLayout.setOnClickListener(this.clickListener5);
		}
	}

	// callback impls
	@Override
	public final void onViewClick(int num, View viewModel) {
		// The view argument is unused, and each case tests a single read of mActivity, so a
		// concurrent setActivity(null) cannot land between the check and the call.
		switch(num) {
			// Reached from taps on imageOne.
			case 1: {
				// localize variables for thread safety
				// activity
				RegisterInfoActivity Activity = this.mActivity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.dismissWithAnimation();
				}
				break;
			}
			// Reached from taps on imageTwo.
			case 2: {
				// localize variables for thread safety
				// activity
				RegisterInfoActivity Activity = this.mActivity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.clearPassword();
				}
				break;
			}
			// Reached from taps on imageThree.
			case 3: {
				// localize variables for thread safety
				// activity
				RegisterInfoActivity Activity = this.mActivity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.clearConfirmPassword();
				}
				break;
			}
			// Reached from taps on imageFour.
			case 4: {
				// localize variables for thread safety
				// activity
				RegisterInfoActivity Activity = this.mActivity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.clearUsername();
				}
				break;
			}
			// Reached from taps on shadowLayout.
			case 5: {
				// localize variables for thread safety
				// activity
				RegisterInfoActivity Activity = this.mActivity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.submitRegister();
				}
				break;
			}
			// No callback created here carries another number, so any other value does nothing.
			default:
				break;
		}
	}
}
