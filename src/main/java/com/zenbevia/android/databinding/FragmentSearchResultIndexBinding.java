/*
 * Exposes the views of fragment_search_result_index as typed fields, and holds the bindable
 * SearchResultIndexFragment that receives tab clicks. The views are eight text tabs, section
 * containers paired with their lists (such as zrLayout with zrList and tvLayout with tvList), a
 * SmartRefreshLayout with its header, and a NestedScrollView. Two ViewStubProxy fields cover the
 * error and no-content layouts, which are inflated only on demand. Instances come from the static
 * inflate and bind methods, each of which passes the layout id to the library, and a subclass
 * implements setFragment.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.R;
import com.zenbevia.android.module.search.SearchResultIndexFragment;
import com.zenbevia.android.ui.MyRefreshHeader;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.ui.NoScrollListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FragmentSearchResultIndexBinding extends ViewDataBinding {

  // variables
  @Bindable
  protected SearchResultIndexFragment mFragment;

  // view
  @NonNull
  public final TextView newsTab;
  @NonNull
  public final TextView qupuTab;
  @NonNull
  public final TextView pudanTab;
  @NonNull
  public final TextView zhengquTab;
  @NonNull
  public final TextView qudanTab;
  @NonNull
  public final TextView jiemuTab;
  @NonNull
  public final TextView tvTab;
  @NonNull
  public final TextView gangqinjiaTab;
  /**
   * This is a ViewStubProxy, not a view. getBinding() and getRoot() stay null until the stub is
   * inflated, so check isInflated() before using them.
   */
  @NonNull
  public final ViewStubProxy errorStub;
  @NonNull
  public final LinearLayout newsLayout;
  @NonNull
  public final RecyclerView newsList;
  /**
   * Follows the same on-demand pattern as errorStub, here for the empty-result layout.
   */
  @NonNull
  public final ViewStubProxy nocontentStub;
  @NonNull
  public final MyRefreshHeader refreshHead;
  @NonNull
  public final SmartRefreshLayout refreshLayout;
  @NonNull
  public final RelativeLayout rootLayout;
  @NonNull
  public final LinearLayout scoreColumnLayout;
  @NonNull
  public final NoScrollListView scoreColumnList;
  @NonNull
  public final LinearLayout scoreLayout;
  @NonNull
  public final NoScrollListView scoreList;
  @NonNull
  public final NestedScrollView scrollLayout;
  @NonNull
  public final LinearLayout songColumnLayout;
  @NonNull
  public final NoScrollListView songColumnList;
  @NonNull
  public final LinearLayout songLayout;
  @NonNull
  public final NoScrollListView songList;
  @NonNull
  public final LinearLayout tvColumnLayout;
  @NonNull
  public final NoScrollListView tvColumnList;
  @NonNull
  public final LinearLayout tvLayout;
  @NonNull
  public final NoScrollListView tvList;
  @NonNull
  public final LinearLayout zrLayout;
  @NonNull
  public final NoScrollGridView zrList;

  /**
   * Parameters arrive in the same order as the fields are assigned. Two swapped arguments of the
   * same type, such as two TextView tabs, would still compile and silently bind the wrong view.
   */
  protected FragmentSearchResultIndexBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView newsTab, TextView qupuTab, TextView pudanTab,
        TextView zhengquTab, TextView qudanTab, TextView jiemuTab, TextView tvTab,
        TextView gangqinjiaTab, ViewStubProxy errorStub, LinearLayout newsLayout,
        RecyclerView newsList, ViewStubProxy nocontentStub, MyRefreshHeader refreshHead,
        SmartRefreshLayout refreshLayout, RelativeLayout rootLayout,
        LinearLayout scoreColumnLayout, NoScrollListView scoreColumnList,
        LinearLayout scoreLayout, NoScrollListView scoreList, NestedScrollView scrollLayout,
        LinearLayout songColumnLayout, NoScrollListView songColumnList, LinearLayout songLayout,
        NoScrollListView songList, LinearLayout tvColumnLayout, NoScrollListView tvColumnList,
        LinearLayout tvLayout, NoScrollListView tvList, LinearLayout zrLayout,
        NoScrollGridView zrList) {
    super(_bindingComponent, _root, _localFieldCount);
        this.newsTab = newsTab;
        this.qupuTab = qupuTab;
        this.pudanTab = pudanTab;
        this.zhengquTab = zhengquTab;
        this.qudanTab = qudanTab;
        this.jiemuTab = jiemuTab;
        this.tvTab = tvTab;
        this.gangqinjiaTab = gangqinjiaTab;
        this.errorStub = errorStub;
        this.newsLayout = newsLayout;
        this.newsList = newsList;
        this.nocontentStub = nocontentStub;
        this.refreshHead = refreshHead;
        this.refreshLayout = refreshLayout;
        this.rootLayout = rootLayout;
        this.scoreColumnLayout = scoreColumnLayout;
        this.scoreColumnList = scoreColumnList;
        this.scoreLayout = scoreLayout;
        this.scoreList = scoreList;
        this.scrollLayout = scrollLayout;
        this.songColumnLayout = songColumnLayout;
        this.songColumnList = songColumnList;
        this.songLayout = songLayout;
        this.songList = songList;
        this.tvColumnLayout = tvColumnLayout;
        this.tvColumnList = tvColumnList;
        this.tvLayout = tvLayout;
        this.tvList = tvList;
        this.zrLayout = zrLayout;
        this.zrList = zrList;
  }

  /**
   * Implementations store the value in mFragment and request a rebind.
   */
  public abstract void setFragment(
      @Nullable SearchResultIndexFragment fragment);

  @Nullable
  public SearchResultIndexFragment getFragment() {
    return mFragment;
  }

  //*** BINDING INFLATE CODE BELOW ***//
  @Deprecated
  @NonNull
  public static FragmentSearchResultIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root.
    return ViewDataBinding.<FragmentSearchResultIndexBinding>inflateInternal(inflater, R.layout.fragment_search_result_index, null, false, component);
  }

  @NonNull
  public static FragmentSearchResultIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view tree, which must be the root inflated from
   * fragment_search_result_index.
   */
  public static FragmentSearchResultIndexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchResultIndexBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentSearchResultIndexBinding)bind(component, view, R.layout.fragment_search_result_index);
  }

  /**
   * For a fragment's onCreateView, pass the container with attachToRoot false; the fragment
   * manager adds the view itself.
   */
  @NonNull
  public static FragmentSearchResultIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchResultIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends either here or in the two-argument variant, both using the same
    // layout id.
    return ViewDataBinding.<FragmentSearchResultIndexBinding>inflateInternal(inflater, R.layout.fragment_search_result_index, root, attachToRoot, component);
  }

}
