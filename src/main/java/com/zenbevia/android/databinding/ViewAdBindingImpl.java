/*
 * Binds a layout that has no variables and no listeners. The constructor maps the tree into four
 * slots, passes slots 1 to 3 to the parent, and keeps the root itself. The flag methods only
 * record whether a pass is pending, and executeBindings just clears that record.
 */
package com.zenbevia.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.lihang.ShadowLayout;

public class ViewAdBindingImpl extends ViewContentAdBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
static {
        sViewsWithIds = new SparseIntArray();
        // These ids take slots 1 to 3; slot 0 is the root.
        sViewsWithIds.put(R.id.ad_card, 1);
        sViewsWithIds.put(R.id.ad_img, 2);
        sViewsWithIds.put(R.id.close_card, 3);
    }
	// views
	@NonNull
	private final ConstraintLayout rootLayout;

	public ViewAdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 4 is the slot count, covering indices 0 through 3.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private ViewAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (ShadowLayout) bindings[1]
			, (ImageView) bindings[2]
			, (ShadowLayout) bindings[3]
			);
		// The root is kept here because the parent's constructor takes no root field.
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	protected void executeBindings() {
		// With nothing to bind, clearing the flags is all that makes hasPendingBindings return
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
