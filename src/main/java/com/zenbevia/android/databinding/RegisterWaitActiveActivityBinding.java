/*
 * Declares typed references to the views of the activity_register_wait_active layout and a
 * RegisterWaitActiveActivity variable, with static factories that inflate or bind that layout and
 * return this type. Each view field is set once in the constructor, and the activity stays null
 * until a subclass's setActivity stores it.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.RegisterWaitActiveActivity;
import com.zenbevia.android.ui.LoginLoadingView;

public abstract class RegisterWaitActiveActivityBinding extends ViewDataBinding {
	@NonNull
	public final android.widget.ImageView imageView;
	@NonNull
	public final TextView textOne;
	@NonNull
	public final TextView textTwo;
	@NonNull
	public final LoginLoadingView loadingView;
	@NonNull
	public final com.lihang.ShadowLayout shadowLayout;
	@NonNull
	public final TextView textThree;
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
	@NonNull
	public final TextView textFour;
	@NonNull
	public final com.lihang.ShadowLayout shadowLayoutTwo;
	@NonNull
	public final TextView textFive;
	@Bindable
	protected RegisterWaitActiveActivity activity;

	protected RegisterWaitActiveActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
, android.widget.ImageView imageView, TextView textOne, TextView textTwo, LoginLoadingView loadingView, com.lihang.ShadowLayout shadowLayout, TextView textThree, androidx.constraintlayout.widget.ConstraintLayout rootLayout, TextView textFour, com.lihang.ShadowLayout shadowLayoutTwo, TextView textFive) {
		// _localFieldCount sizes the base class's table of observable fields; the view arguments
		// arrive already cast to their declared types.
		super(_bindingComponent, _root, _localFieldCount);
		this.imageView = imageView;
		this.textOne = textOne;
		this.textTwo = textTwo;
		this.loadingView = loadingView;
		this.shadowLayout = shadowLayout;
		this.textThree = textThree;
		this.rootLayout = rootLayout;
		this.textFour = textFour;
		this.shadowLayoutTwo = shadowLayoutTwo;
		this.textFive = textFive;
	}
	/**
	 * Subclasses store the value in activity and decide what rebinding, if any, follows.
	 */
	public abstract void setActivity(@Nullable RegisterWaitActiveActivity Activity);
@Nullable
public RegisterWaitActiveActivity getActivity() {
		// Returns null until setActivity has stored an activity.
		return activity;
	}

	@Deprecated
	@NonNull
	public static RegisterWaitActiveActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
		// Inflates with no parent and without attaching, leaving the caller to add the root view
		// to a hierarchy.
		return ViewDataBinding.inflateInternal(inflater, R.layout.activity_register_wait_active, null, false, component);
	}
	@NonNull
	public static RegisterWaitActiveActivityBinding inflate(@NonNull LayoutInflater inflater) {
		// Falls back to the default component set through DataBindingUtil, which may be null.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static RegisterWaitActiveActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// root supplies layout parameters, and attachToRoot decides whether the inflated view is
		// also added to it.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static RegisterWaitActiveActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		return ViewDataBinding.inflateInternal(inflater, R.layout.activity_register_wait_active, root, attachToRoot, component);
	}
	public static RegisterWaitActiveActivityBinding bind(@NonNull View view) {
		// Wraps a view already inflated from this layout instead of inflating a new one.
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static RegisterWaitActiveActivityBinding bind(@NonNull View view, @Nullable Object component) {
		// The cast assumes the view was inflated from activity_register_wait_active, the layout id
		// passed in.
		return (RegisterWaitActiveActivityBinding) ViewDataBinding.bind(component, view, R.layout.activity_register_wait_active);
	}
}
