/* Stand-in for the data binding ViewStub holder (androidx.databinding.ViewStubProxy): when the stub is
 * inflated, the inflated layout gets its own binding (if it is a binding layout), contained in the
 * binding that owns the stub. */
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private ViewDataBinding mViewDataBinding;
    private ViewDataBinding mContainingBinding;

    public ViewStubProxy(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mViewDataBinding = DataBindingUtil.bind(
                            mContainingBinding != null ? mContainingBinding.mBindingComponent : null,
                            inflated, stub.getLayoutResource());
                    if (mViewDataBinding != null && mContainingBinding != null) {
                        mContainingBinding.setContainedBinding(mViewDataBinding);
                    }
                }
            });
        }
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }
}
