/*
 * Concrete binding for the search result screen: it resolves 30 views, wraps two ViewStubs, and
 * turns clicks on eight tab views into SearchResultIndexFragment.openMoreList calls with a section
 * key. The constructor creates eight ClickCallback objects carrying ids 1 to 8, then calls
 * invalidateAll, and the first executeBindings attaches them to the tabs. On a click, onViewClick
 * maps the id to its key string and calls the fragment as read at that moment. executeBindings
 * also runs the pending bindings of any stub that has been inflated.
 */
package com.zenbevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbevia.android.R;

public class FragmentSearchResultIndexBindingImpl extends FragmentSearchResultIndexBinding implements com.zenbevia.android.generated.callback.ClickCallback.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Layout ids go to slots 9 to 29. Slots 0 to 8 are not listed here: they are the root and
        // the eight tabs, whose tags the constructor resets.
        sViewsWithIds.put(R.id.refresh_layout, 9);
        sViewsWithIds.put(R.id.refresh_head, 10);
        sViewsWithIds.put(R.id.scroll_layout, 11);
        sViewsWithIds.put(R.id.zr_layout, 12);
        sViewsWithIds.put(R.id.zr_list, 13);
        sViewsWithIds.put(R.id.tv_column_layout, 14);
        sViewsWithIds.put(R.id.tv_column_list, 15);
        sViewsWithIds.put(R.id.tv_layout, 16);
        sViewsWithIds.put(R.id.tv_list, 17);
        sViewsWithIds.put(R.id.song_column_layout, 18);
        sViewsWithIds.put(R.id.song_column_list, 19);
        sViewsWithIds.put(R.id.song_layout, 20);
        sViewsWithIds.put(R.id.song_list, 21);
        sViewsWithIds.put(R.id.score_column_layout, 22);
        sViewsWithIds.put(R.id.score_column_list, 23);
        sViewsWithIds.put(R.id.score_layout, 24);
        sViewsWithIds.put(R.id.score_list, 25);
        sViewsWithIds.put(R.id.news_layout, 26);
        sViewsWithIds.put(R.id.news_list, 27);
        sViewsWithIds.put(R.id.nocontent, 28);
        sViewsWithIds.put(R.id.error, 29);
    }
    // bit 0: fragment set, bit 1: full rebind pending
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public FragmentSearchResultIndexBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 30 slots cover indices 0 to 29, the highest being the error stub at 29.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private FragmentSearchResultIndexBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two stub slots hold raw ViewStub objects and are wrapped in ViewStubProxy here.
        // Every other slot is cast directly to its view type.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[29])
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[28])
            , (com.zenbevia.android.ui.MyRefreshHeader) bindings[10]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[22]
            , (com.zenbevia.android.ui.NoScrollListView) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (com.zenbevia.android.ui.NoScrollListView) bindings[25]
            , (androidx.core.widget.NestedScrollView) bindings[11]
            , (android.widget.LinearLayout) bindings[18]
            , (com.zenbevia.android.ui.NoScrollListView) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (com.zenbevia.android.ui.NoScrollListView) bindings[21]
            , (android.widget.LinearLayout) bindings[14]
            , (com.zenbevia.android.ui.NoScrollListView) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (com.zenbevia.android.ui.NoScrollListView) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (com.zenbevia.android.ui.NoScrollGridView) bindings[13]
            );
        this.newsTab.setTag(null);
        this.qupuTab.setTag(null);
        this.pudanTab.setTag(null);
        this.zhengquTab.setTag(null);
        this.qudanTab.setTag(null);
        this.jiemuTab.setTag(null);
        this.tvTab.setTag(null);
        this.gangqinjiaTab.setTag(null);
        // Gives each proxy this binding, which the proxy uses when its stub is later inflated.
        this.errorStub.setContainingBinding(this);
        this.nocontentStub.setContainingBinding(this);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenbevia.android.generated.callback.ClickCallback(this, 7);
        mCallback5 = new com.zenbevia.android.generated.callback.ClickCallback(this, 5);
        mCallback2 = new com.zenbevia.android.generated.callback.ClickCallback(this, 1);
        mCallback6 = new com.zenbevia.android.generated.callback.ClickCallback(this, 2);
        mCallback3 = new com.zenbevia.android.generated.callback.ClickCallback(this, 8);
        mCallback7 = new com.zenbevia.android.generated.callback.ClickCallback(this, 6);
        mCallback4 = new com.zenbevia.android.generated.callback.ClickCallback(this, 4);
        mCallback8 = new com.zenbevia.android.generated.callback.ClickCallback(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all flags, so a bit 0 set by an earlier setFragment is dropped. Only
                // bit 1 drives executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag counts as pending, including bit 0 alone after setFragment.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted. Other ids return false, and an object that is not a
        // SearchResultIndexFragment fails the cast.
        if (1 == variableId) {
            setFragment((com.zenbevia.android.module.search.SearchResultIndexFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.zenbevia.android.module.search.SearchResultIndexFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Setting the fragment changes no view, because the listeners already attached read
            // mFragment on each click.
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
            // Taking and clearing the flags under the lock lets a setter running during this pass
            // leave a fresh bit and a new rebind request.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Example: newsTab gets mCallback3, which carries id 8, so a tap calls
            // openMoreList("news"). qupuTab gets mCallback1 with id 7, which gives "qupu".
            this.newsTab.setOnClickListener(mCallback3);
            this.qupuTab.setOnClickListener(mCallback1);
            this.pudanTab.setOnClickListener(mCallback7);
            this.zhengquTab.setOnClickListener(mCallback5);
            this.qudanTab.setOnClickListener(mCallback4);
            this.jiemuTab.setOnClickListener(mCallback8);
            this.tvTab.setOnClickListener(mCallback6);
            this.gangqinjiaTab.setOnClickListener(mCallback2);
        }
        // getBinding() is null until the stub is inflated, so uninflated stubs are skipped. Once a
        // stub is inflated, its binding runs in every pass.
        if (this.errorStub.getBinding() != null) {
            androidx.databinding.ViewDataBinding.executeBindingsOn(this.errorStub.getBinding());
        }
        if (this.nocontentStub.getBinding() != null) {
            androidx.databinding.ViewDataBinding.executeBindingsOn(this.nocontentStub.getBinding());
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;
        // fragment
        com.zenbevia.android.module.search.SearchResultIndexFragment fragment = mFragment;



        // Unlike the login binding, one null check covers the whole switch: with no fragment set,
        // a tap on any of the eight tabs does nothing.
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {

            // An id outside 1 to 8 matches no case and is ignored.
            switch(sourceId) {
                case 1: {
                    fragment.openMoreList("gangqinjia");
                    break;
                }
                case 2: {
                    fragment.openMoreList("tv");
                    break;
                }
                case 3: {
                    fragment.openMoreList("jiemu");
                    break;
                }
                case 4: {
                    fragment.openMoreList("qudan");
                    break;
                }
                case 5: {
                    fragment.openMoreList("zhengqu");
                    break;
                }
                case 6: {
                    fragment.openMoreList("pudan");
                    break;
                }
                case 7: {
                    fragment.openMoreList("qupu");
                    break;
                }
                case 8: {
                    fragment.openMoreList("news");
                    break;
                }
            }
        }
    }
}
