/*
 * Declares typed references to the views of the activity_register_info layout and a
 * RegisterInfoActivity variable, plus static factories that inflate or bind that layout and return
 * this type. Each view field is assigned once by the constructor and never changes. The activity
 * stays null until setActivity is called, and the subclass decides how setting it affects the
 * views.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.RegisterInfoActivity;
import com.zenbevia.android.ui.LoginLoadingView;

public abstract class RegisterInfoActivityBinding extends ViewDataBinding {
	@NonNull
	public final android.widget.ImageView imageOne;
	@NonNull
	public final android.widget.ImageView imageFour;
	@NonNull
	public final android.widget.ImageView imageTwo;
	@NonNull
	public final android.widget.ImageView imageThree;
	@NonNull
	public final com.lihang.ShadowLayout shadowLayout;
	@NonNull
	public final TextView description;
	@NonNull
	public final EditText inNickName;
	@NonNull
	public final EditText inPassword1;
	@NonNull
	public final EditText inPassword2;
	@NonNull
	public final LoginLoadingView loading;
	@NonNull
	public final com.lihang.ShadowLayout nameLayout;
	@NonNull
	public final com.lihang.ShadowLayout passwordLayout;
	@NonNull
	public final com.lihang.ShadowLayout shadowLayoutThree;
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
	@NonNull
	public final TextView title;
	@Bindable
	protected RegisterInfoActivity mActivity;

	protected RegisterInfoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
, android.widget.ImageView imageOne, android.widget.ImageView imageFour, android.widget.ImageView imageTwo, android.widget.ImageView imageThree, com.lihang.ShadowLayout shadowLayout, TextView description, EditText inNickName, EditText inPassword1, EditText inPassword2, LoginLoadingView loading, com.lihang.ShadowLayout nameLayout, com.lihang.ShadowLayout passwordLayout, com.lihang.ShadowLayout shadowLayoutThree, androidx.constraintlayout.widget.ConstraintLayout rootLayout, TextView title) {
		// _localFieldCount sizes the table of observable fields the base class tracks; each view
		// argument must already be cast to its declared type by the caller.
		super(_bindingComponent, _root, _localFieldCount);
		this.imageOne = imageOne;
		this.imageFour = imageFour;
		this.imageTwo = imageTwo;
		this.imageThree = imageThree;
		this.shadowLayout = shadowLayout;
		this.description = description;
		this.inNickName = inNickName;
		this.inPassword1 = inPassword1;
		this.inPassword2 = inPassword2;
		this.loading = loading;
		this.nameLayout = nameLayout;
		this.passwordLayout = passwordLayout;
		this.shadowLayoutThree = shadowLayoutThree;
		this.rootLayout = rootLayout;
		this.title = title;
	}
	/**
	 * The subclass in this package stores the value, marks the binding dirty and requests a
	 * rebind.
	 */
	public abstract void setActivity(@Nullable RegisterInfoActivity Activity);
@Nullable
public RegisterInfoActivity getActivity() {
		// Returns null until setActivity has stored a non-null activity.
		return mActivity;
	}

	@Deprecated
	@NonNull
	public static RegisterInfoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
		// Inflates with no parent and without attaching, so the caller must add the returned root
		// view to a hierarchy itself.
		return ViewDataBinding.inflateInternal(inflater, R.layout.activity_register_info, null, false, component);
	}
	@NonNull
	public static RegisterInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
		// Uses the default component set through DataBindingUtil, which may be null.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static RegisterInfoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// root supplies layout parameters, and when attachToRoot is true the inflated view is also
		// added to it.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static RegisterInfoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		return ViewDataBinding.inflateInternal(inflater, R.layout.activity_register_info, root, attachToRoot, component);
	}
	public static RegisterInfoActivityBinding bind(@NonNull View view) {
		// Wraps a view already inflated from activity_register_info instead of inflating a new
		// one.
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static RegisterInfoActivityBinding bind(@NonNull View view, @Nullable Object component) {
		// The cast assumes the view belongs to activity_register_info, the layout id passed in.
		return (RegisterInfoActivityBinding) ViewDataBinding.bind(component, view, R.layout.activity_register_info);
	}
}
