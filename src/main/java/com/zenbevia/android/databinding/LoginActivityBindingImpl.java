/*
 * Binds a LoginActivityV1 to the views of its layout and turns taps on thirteen of those views
 * into calls on that activity. The constructor fills 28 view slots through mapBindings, creates
 * one ClickCallback per tappable view, each with its own number, and calls invalidateAll.
 * invalidateAll sets the 0x2 bit, so the next executeBindings pass hands every listener to its
 * view. Each callback routes back into onViewClick, which reads the current activity at tap time
 * and calls the method for that number. The activity can therefore be set or replaced after
 * binding without reattaching listeners, and taps while it is null do nothing.
 */
package com.zenbevia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.ui.LoginLoadingView;
import com.lihang.ShadowLayout;

/**
 * Implements ClickHandler so that every ClickCallback created in the constructor hands its number
 * back to onViewClick on this object.
 */
public class LoginActivityBindingImpl extends LoginV1Binding implements com.zenbevia.android.generated.callback.ClickCallback.ClickHandler {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.logo_login, 14);
		sViewsWithIds.put(R.id.in_mobile, 15);
		sViewsWithIds.put(R.id.login, 16);
		sViewsWithIds.put(R.id.login_bjhm, 17);
		sViewsWithIds.put(R.id.way_by_pwd, 18);
		sViewsWithIds.put(R.id.way_by_name, 19);
		sViewsWithIds.put(R.id.wx, 20);
		sViewsWithIds.put(R.id.way_by_wx, 21);
		sViewsWithIds.put(R.id.qq, 22);
		sViewsWithIds.put(R.id.way_by_qq, 23);
		sViewsWithIds.put(R.id.wb, 24);
		sViewsWithIds.put(R.id.way_by_wb, 25);
		sViewsWithIds.put(R.id.aggre_view, 26);
		sViewsWithIds.put(R.id.loading, 27);
	}
	/**
	 * Bit 0x1 marks a changed activity and bit 0x2 a full invalidation; starting at -1L sets every
	 * bit, so the binding counts as pending from construction until an executeBindings pass clears
	 * it.
	 */
	private long dirtyFlags = -1L;
	// views
	@NonNull
	private final LinearLayout rootLayout;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener clickListener5;
	@Nullable
	private final android.view.View.OnClickListener clickListener3;
	@Nullable
	private final android.view.View.OnClickListener clickListener1;
	@Nullable
	private final android.view.View.OnClickListener clickListener13;
	@Nullable
	private final android.view.View.OnClickListener clickListener11;
	@Nullable
	private final android.view.View.OnClickListener clickListener8;
	@Nullable
	private final android.view.View.OnClickListener clickListener6;
	@Nullable
	private final android.view.View.OnClickListener clickListener4;
	@Nullable
	private final android.view.View.OnClickListener clickListener12;
	@Nullable
	private final android.view.View.OnClickListener clickListener2;
	@Nullable
	private final android.view.View.OnClickListener clickListener10;
	@Nullable
	private final android.view.View.OnClickListener clickListener9;
	@Nullable
	private final android.view.View.OnClickListener clickListener7;

	/**
	 * mapBindings walks the tree under root and fills a 28-element array, one slot per tagged view
	 * and per id in sViewsWithIds; the private constructor below then unpacks it.
	 */
	public LoginActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull
	View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 28,
				sIncludes, sViewsWithIds));
	}

	private LoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 10 is the one slot from 0 to 27 not passed to the superclass; it is kept here as
		// rootLayout instead.
		super(bindingComponent, root, 0, (View) bindings[26], (android.widget.ImageView) bindings[1], (TextView) bindings[13], (EditText) bindings[15], (LoginLoadingView) bindings[27], (TextView) bindings[16], (TextView) bindings[17], (ShadowLayout) bindings[3], (ShadowLayout) bindings[2], (TextView) bindings[6], (TextView) bindings[5], (android.widget.ImageView) bindings[14], (TextView) bindings[12], (TextView) bindings[11], (android.widget.ImageView) bindings[22], (LinearLayout) bindings[8], (TextView) bindings[4], (RelativeLayout) bindings[0], (android.widget.ImageView) bindings[19], (android.widget.ImageView) bindings[18], (android.widget.ImageView) bindings[23], (android.widget.ImageView) bindings[25], (android.widget.ImageView) bindings[21], (android.widget.ImageView) bindings[24], (LinearLayout) bindings[9], (android.widget.ImageView) bindings[20], (LinearLayout) bindings[7]);
		// The tags were only needed by mapBindings to find these views, so clearing them frees
		// each view's tag once mapping is done.
		this.logoImage.setTag(null);
		this.titleText.setTag(null);
		this.accountShadow.setTag(null);
		this.passwordShadow.setTag(null);
		this.registerText.setTag(null);
		this.forgetText.setTag(null);
		this.rootLayout = (LinearLayout) bindings[10];
		this.rootLayout.setTag(null);
		this.hintText.setTag(null);
		this.agreeText.setTag(null);
		this.thirdLoginLayout.setTag(null);
		this.policyText.setTag(null);
		this.headerLayout.setTag(null);
		this.phoneLoginLayout.setTag(null);
		this.otherLoginLayout.setTag(null);
		// Associates this binding with the root view, so looking up the binding from that view
		// finds this instance.
		setRootTag(root);
		// listeners
		this.clickListener5 = new com.zenbevia.android.generated.callback.ClickCallback(this, 5);
		// The number given to each ClickCallback selects the onViewClick case its tap runs; 1 to
		// 13 are each used once, matching the field names.
		this.clickListener3 = new com.zenbevia.android.generated.callback.ClickCallback(this, 3);
		this.clickListener1 = new com.zenbevia.android.generated.callback.ClickCallback(this, 1);
		this.clickListener13 = new com.zenbevia.android.generated.callback.ClickCallback(this, 13);
		this.clickListener11 = new com.zenbevia.android.generated.callback.ClickCallback(this, 11);
		this.clickListener8 = new com.zenbevia.android.generated.callback.ClickCallback(this, 8);
		this.clickListener6 = new com.zenbevia.android.generated.callback.ClickCallback(this, 6);
		this.clickListener4 = new com.zenbevia.android.generated.callback.ClickCallback(this, 4);
		this.clickListener12 = new com.zenbevia.android.generated.callback.ClickCallback(this, 12);
		this.clickListener2 = new com.zenbevia.android.generated.callback.ClickCallback(this, 2);
		this.clickListener10 = new com.zenbevia.android.generated.callback.ClickCallback(this, 10);
		this.clickListener9 = new com.zenbevia.android.generated.callback.ClickCallback(this, 9);
		this.clickListener7 = new com.zenbevia.android.generated.callback.ClickCallback(this, 7);
		// Runs after every listener field is assigned, so the executeBindings pass it schedules
		// never hands a null listener to a view.
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		// Uses the same lock as setActivity, invalidateAll and executeBindings, so it reads a
		// value none of them is halfway through writing; any set bit counts as pending.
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
			// Assigning instead of OR-ing drops a pending 0x1 bit, which loses nothing because
			// executeBindings acts only on 0x2.
			dirtyFlags = 0x2L;
		}
		// Schedules executeBindings instead of running it here.
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Variable id 1 is the activity; any other id stores nothing and returns false so the
		// caller knows the variable is not part of this layout, and a wrong type under id 1 fails
		// at the cast.
		if (1 == variableId) {
			setActivity((LoginActivityV1) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setActivity(@Nullable LoginActivityV1 Activity) {
		// Written outside the lock; onViewClick reads this field on every tap, so the new activity
		// receives taps from the next one on without any listener being reattached.
		this.activity = Activity;
		synchronized(this) {
			// Marks the binding pending, but executeBindings does nothing for this bit alone,
			// since listeners reach the activity through the field.
			dirtyFlags |= 0x1L;
		}
		// Uses the same id 1 that setVariable accepts, so observers of the activity property learn
		// of the change.
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// The local field count passed to the superclass is 0, so no observable field is ever
		// registered and there is no change to react to.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Copying and clearing in one locked step means a change made while the views are being
		// updated sets fresh bits and gets its own pass instead of being wiped when this pass
		// ends.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// Only an invalidation attaches listeners: flags of 0x1 alone, left by setActivity, skip
		// this block, while 0x2 or 0x3 enter it.
		if ((dirtyFlags & 0x2L) != 0) {
			// Each view here is paired with a listener number, and changing a pairing changes
			// which onViewClick case that view's tap runs.
			this.logoImage.setOnClickListener(this.clickListener1);
			this.titleText.setOnClickListener(this.clickListener13);
			this.accountShadow.setOnClickListener(this.clickListener3);
			this.passwordShadow.setOnClickListener(this.clickListener2);
			this.registerText.setOnClickListener(this.clickListener6);
			this.forgetText.setOnClickListener(this.clickListener5);
			this.rootLayout.setOnClickListener(this.clickListener10);
			this.hintText.setOnClickListener(this.clickListener12);
			this.agreeText.setOnClickListener(this.clickListener11);
			this.thirdLoginLayout.setOnClickListener(this.clickListener8);
			this.policyText.setOnClickListener(this.clickListener4);
			this.phoneLoginLayout.setOnClickListener(this.clickListener9);
			this.otherLoginLayout.setOnClickListener(this.clickListener7);
		}
	}

	// callback impls
	@Override
	public final void onViewClick(int num, View viewModel) {
		// num is the number of the ClickCallback that fired and the view argument is not used;
		// each case tests one read of activity, so a setActivity(null) on another thread cannot
		// land between the null test and the call.
		switch(num) {
			// Reached from taps on logoImage.
			case 1: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				// With no activity set, the tap is ignored instead of throwing.
				if (ActivityJavaLangObjectNull) {
					Activity.a2();
				}
				break;
			}
			// Reached from taps on passwordShadow.
			case 2: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.l2();
				}
				break;
			}
			// Reached from taps on accountShadow.
			case 3: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.m2();
				}
				break;
			}
			// Reached from taps on policyText.
			case 4: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.u2();
				}
				break;
			}
			// Reached from taps on forgetText.
			case 5: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.k2();
				}
				break;
			}
			// Reached from taps on registerText.
			case 6: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.j2();
				}
				break;
			}
			// Reached from taps on otherLoginLayout.
			case 7: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.x2();
				}
				break;
			}
			// Reached from taps on thirdLoginLayout.
			case 8: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.q2();
				}
				break;
			}
			// Reached from taps on phoneLoginLayout.
			case 9: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.w2();
				}
				break;
			}
			// Reached from taps on rootLayout, the view held only by this class.
			case 10: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.Y1();
				}
				break;
			}
			// Reached from taps on agreeText.
			case 11: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.p2();
				}
				break;
			}
			// Reached from taps on hintText.
			case 12: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.o2();
				}
				break;
			}
			// Reached from taps on titleText.
			case 13: {
				// localize variables for thread safety
				// activity
				LoginActivityV1 Activity = this.activity;
				// activity != null
				boolean ActivityJavaLangObjectNull = false;

				ActivityJavaLangObjectNull = (Activity) != (null);
				if (ActivityJavaLangObjectNull) {
					Activity.Z1();
				}
				break;
			}
			// No callback created in this class carries a number outside 1 to 13, so any other
			// value is ignored.
			default:
				break;
		}
	}
}
