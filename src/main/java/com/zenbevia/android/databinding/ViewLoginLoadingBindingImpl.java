/*
 * Maps view_login_loading into two slots, with the root as loadingLayout and the title as slot 1,
 * and has no values to push into the views afterwards. The dirty flag only records whether a pass
 * is pending.
 */
package com.zenbevia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;

public class ViewLoginLoadingBindingImpl extends ViewLoginLoadingBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the title; slot 0 is the root.
        sViewsWithIds.put(R.id.title, 1);
    }

	public ViewLoginLoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 2 is the slot count, covering indices 0 and 1.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}
	private ViewLoginLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (RelativeLayout) bindings[0]
			, (TextView) bindings[1]
			);
		// The root is loadingLayout, so its tag is set to null here.
		this.loadingLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	protected void executeBindings() {
		// Nothing is bound, so resetting the flag is the whole pass and hasPendingBindings turns
		// false.
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return mDirtyFlags != 0;
		}
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// A single bit marks that a pass is pending.
			mDirtyFlags = 1L;
		}
		requestRebind();
	}
	@Override
	public boolean setVariable(int variableId ,@Nullable Object variable) {
		boolean variableSet = true;
			return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	private long mDirtyFlags = -1L;
}
