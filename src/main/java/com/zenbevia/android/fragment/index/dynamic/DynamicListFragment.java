/*
 * Shows a paged pull-to-refresh feed of posts, either the followed feed or the user's own posts,
 * chosen by the isMy argument read in onCreate. Pages of 20 come through activity3.requestCached.
 * page counts the pages loaded, total holds the server's item count, and dynamics is the list
 * handed to DynamicAdapter. refreshList switches between a logged-out state that clears all of
 * this and a logged-in state that starts a refresh. Intents delivered to onSettingsResult patch or
 * reload the list by action name, and the header buttons open publishing or the user's profile.
 */
package com.zenbevia.android.fragment.index.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.PermissionAssistActivity;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.activity.PublishActivity;
import com.zenbevia.android.adapter.dynamic.DynamicAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.fragment.BaseIndexFragment;
import com.zenbevia.android.bean.gson.dynamic.DynamicBean;
import com.zenbevia.android.bean.gson.dynamic.DynamicListBean;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.module.permission.PermissionHelper;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.ImagePicker;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import app.db.UserSession;

public class DynamicListFragment extends BaseIndexFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, EasyPermissions.PermissionCallbacks{
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    DynamicAdapter adapter;

    CircleImageView avatar;
    View publishLayout;

    ImageView cameraButton;
    ImageView writeButton;

    VipView vipView;

    View rootView;
    /**
     * Set to 2 by requestCameraPermission; doOpen acts only when it holds 2.
     */
    private int permissionAction;
    /**
     * True between onAttach and onDetach; onSettingsResult ignores intents while it is false.
     */
    boolean attached;

    /**
     * Replaced by the first page's list on each fresh load and set to null when logged out, so
     * every reader checks it for null.
     */
    ArrayList<DynamicBean> dynamics = new ArrayList<>();
    boolean isMyList = false;

    /**
     * Both indicators are cleared because one loadPage serves both the refresh and the load-more
     * gesture.
     */
    private void stopRefreshing(){
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * With no cached account info, the avatar and VIP badge keep whatever they showed before.
     */
    private void loadUserInfo(){
        AccountInfoBean accountInfoBean = MyApp.accountInfo;
        if (accountInfoBean != null){
            ImageLoader2.load(activity3, accountInfoBean.getAvatar(), avatar);
            vipView.updateVip(accountInfoBean.getModelid());
        }
    }

    // show为true时清空列表并显示未登录视图
    private void refreshList(boolean show){
        // page and total are reset so the next login starts again from page 1. Both gestures are
        // disabled so no loadPage runs while logged out.
        if (show){
            swipeLayout.setRefreshEnabled(false);
            swipeLayout.setLoadMoreEnabled(false);

            page = 0;
            total = 0;

            dynamics = null;
            adapter.setItems(null);
            showNoLogin(rootView);
        } else{
            swipeLayout.setRefreshEnabled(true);
            swipeLayout.setLoadMoreEnabled(true);
            hideNoLogin();

            // loadPage is called only from onRefresh and onLoadMore, so the list reloads through
            // this refreshing state.
            swipeLayout.setRefreshing(true);
            loadUserInfo();
        }
    }

    /**
     * page is the count of pages loaded; each request asks for page + 1.
     */
    int page = 0;
    /**
     * total is the server's item count; 0 means not yet known, which skips the end-of-list check.
     */
    int total = 0;

    private void loadPage(){
        // With total 40 and two pages of 20 loaded, this stops without a request and shows the
        // finished toast.
        if (total != 0 && dynamics != null && dynamics.size() >= total){
            stopRefreshing();
            CommonUtils.showToast(activity3, getString(R.string.finish));
            return;
        }

        // With page 0 the URL ends in "&page=1&num=20".
        String url = ApiEndpoints.appendUserParams(activity3, ApiEndpoints.feedUrl() + "&page=" + (page + 1) + "&num=20");
        if (isMyList){
            // Without this flag the same endpoint returns the followed feed.
            url += "&type=my";
        }

        Logger.logMessage("url：" + url);

        activity3.requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                // The indicators stop before parsing, so they go off even if fromJson throws.
                stopRefreshing();

                DynamicListBean listBean = new Gson().fromJson(result, DynamicListBean.class);
                boolean showNoContent = false;

                if (listBean != null){
                    ArrayList<DynamicBean> beans = listBean.getLists();

                    if (beans != null && beans.size() > 0){
                        // Page 0 (after onRefresh) replaces the list; later pages append to it.
                        if (page == 0){
                            dynamics = beans;
                        } else{
                            dynamics.addAll(beans);
                        }

                        // page advances only when items arrived, so after an empty answer the next
                        // load asks for the same page again.
                        total = CommonUtils.toInt(listBean.getTotal());
                        page++;

                        // The last visible position is read before the new items are set. On later
                        // pages the list then scrolls one row past it: if row 19 was last, it
                        // scrolls to 20, the first new item. -1 means no row is visible.
                        int currentSelection = listView.getLastVisiblePosition();
                        adapter.setItems(dynamics);

                        if (currentSelection != -1 && page != 1){
                            listView.smoothScrollToPosition(currentSelection + 1);
                        }
                    } else{
                        // An empty or missing list shows the no-content view for any page number
                        // and leaves page, total and dynamics unchanged. A null listBean changes
                        // neither placeholder.
                        showNoContent = true;
                    }

                    if (showNoContent){
                        showNoContent(rootView);
                    } else{
                        hideNoContent();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // page is unchanged on failure, so the next gesture retries the same page.
                stopRefreshing();
                CommonUtils.showToast(activity3, "获取动态列表是失败~");
            }
        });
    }

    private void requestCameraPermission(){
        // Marks the request so a later PermissionOpenEvent opens the app settings.
        permissionAction = 2;
        PermissionHelper.requestPermission(activity3, "相机");
    }

    private void showPermissionRationale(){
        PermissionHelper.showPermissionDenied(activity3);
    }

    private void initViews(View view){
        vipView = view.findViewById(R.id.vip);

        publishLayout = view.findViewById(R.id.publishlayout);
        avatar = view.findViewById(R.id.avator);
        cameraButton = view.findViewById(R.id.camera);
        writeButton = view.findViewById(R.id.write);

        publishLayout.setOnClickListener(this);
        avatar.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        writeButton.setOnClickListener(this);

        swipeLayout = view.findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        // The adapter starts with the current dynamics list; later loads pass new lists through
        // setItems.
        adapter = new DynamicAdapter(activity3, dynamics);
        listView.setAdapter(adapter);

        noLoginView = null;
        noContentView = null;

        // No stored user id puts the view in the logged-out state.
        refreshList(CommonUtils.isNotEmpty(UserSession.getUserId(activity3)) == false);
    }

    /**
     * The flag is stored under "isMy" and read back in onCreate; a missing bundle leaves isMyList
     * false.
     */
    public static DynamicListFragment newInstance(boolean isMy){
        Bundle args = new Bundle();
        args.putBoolean("isMy", isMy);

        DynamicListFragment fragment = new DynamicListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            isMyList = args.getBoolean("isMy");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, null);
        rootView = view;

        initViews(view);

        pageName = isMyList ? "我的动态" : "关注";

        return view;
    }

    @Override
    public void loadData() {
        // Login state is checked again on every call, so a login or logout made elsewhere shows
        // here.
        refreshList(CommonUtils.isNotEmpty(UserSession.getUserId(activity3)) == false);
    }

    @Override
    public void onRefresh() {
        // Resetting both makes loadPage fetch page 1, skip the end check, and replace the list
        // instead of appending.
        page = 0;
        total = 0;

        loadPage();
    }

    @Override
    public void onLoadMore() {
        // Keeps page and total, so it fetches the next page or stops when dynamics.size() has
        // reached total.
        loadPage();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Turns the refresh indicator on once the host activity exists.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSettingsResult(Intent data) {
        super.onSettingsResult(data);
        // Intents are dropped when there is no usable activity or the fragment is detached. The
        // parent DynamicFragment forwards each intent to every child, including tabs not on
        // screen.
        if (activity3 == null){
            return;
        }
        if (activity3.isDestroyed() || activity3.isFinishing()){
            return;
        }
        if (attached == false){
            return;
        }

        String action = data.getAction();
        switch (action){
            // Playback state changes only redraw rows from the existing items.
            case "paused":
            case "playing":
                adapter.notifyDataSetChanged();
                break;
            case "DELETE_DYNAMIC":
                // Deletions and new comments are matched by the "id" extra inside the adapter.
                String dynamicId = data.getStringExtra("id");
                adapter.removeItem(dynamicId);
                break;
            case "ADD_COMMENT":
                String dynamicId2 = data.getStringExtra("id");
                adapter.incrementComments(dynamicId2);
                break;
            case "LOGIN_SUCCESS":
                refreshList(false);
                break;
            // Only the first item with a matching id gets the new like count. Its row is redrawn
            // through setMode only when visible: with rows 3 to 8 on screen, index 5 is redrawn,
            // while index 12 only has its data changed.
            case "DYNAMIC_ZAN":{
                String id = data.getStringExtra("id");
                String likeCount = data.getStringExtra("likes");

                if (id != null && dynamics != null){
                    for (int index = 0; index < dynamics.size();index ++){
                        if (id.equals(dynamics.get(index).getId())){
                            dynamics.get(index).setLikes(likeCount);

                            int firstIndex = listView.getFirstVisiblePosition();
                            int lastIndex = listView.getLastVisiblePosition();

                            if (index >= firstIndex && index <= lastIndex){
                                adapter.setMode(index);
                            }

                            break;
                        }
                    }
                }
                break;
            }
            // Switches to the logged-out state and clears the list.
            case "USER_EXIST":
                refreshList(true);
            break;
            case "SHARETO_DYNAMIC":
            case "MODIFY_USERNAME":
            case "PUBLISH_DYNAMIC":
            case "CREATE_SONGLIST":
            case "ADD_COLLECT":
            case "CREATE_COLUMN":
            case "MODIFY_THUMB":
            case "ADD_FOLLOW":
            case "DELETE_FOLLOW":
            case "CREATE_SCORELIST":{
                // Each of these actions reloads from page 1 when logged in, or shows the
                // logged-out view otherwise.
                refreshList(CommonUtils.isNotEmpty(UserSession.getUserId(activity3)) == false);
            }
                break;
            case "ACTION_EXCHANGE_SUCCESS":
            case "PAY_SUCCESS":{
                // Every item whose data has this goodsid is marked bought, because the loop does
                // not stop at the first match. The list is redrawn only if at least one matched,
                // and any exception is printed and swallowed.
                String goodsid = data.getStringExtra("goodsid");

                if (goodsid != null && dynamics != null){
                    boolean found = false;

                    try{
                        for (int index = 0; index < dynamics.size(); index++){
                            if (dynamics.get(index).getData() != null && goodsid.equals(dynamics.get(index).getData().getGoodsid())){
                                dynamics.get(index).getData().setBought("1");
                                found = true;
                            }
                        }

                        if (found != false){
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:
            break;
        }
    }

    /**
     * Delivered on the main thread; the app settings open only when the last request came from
     * requestCameraPermission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(PermissionAssistActivity.PermissionOpenEvent openEvent) {
        if (permissionAction == 2) {
            PermissionHelper.openAppSettings(activity3);
        }
    }

    public void requestPermission() {
        Intent intent = ImagePicker.getMultiPickIntent(9);
        // Starts the same picker, with request code 1002, as onPermissionsGranted.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the results to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Intent intent = ImagePicker.getMultiPickIntent(9);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial goes to requestCameraPermission, which marks action 2 for the
        // settings shortcut; otherwise the denied message is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            requestCameraPermission();
        } else {
            showPermissionRationale();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.avator:
                // The profile opens only for a logged-in user; otherwise the tap does nothing.
                String userId = UserSession.getUserId(activity3);
                if (CommonUtils.isNotEmpty(userId)){
                    PersonActivity.start(activity3, userId);
                }
            break;
            case R.id.camera:
                // The camera button opens publishing with automatic picking on; the publish layout
                // and write button open it plainly.
                PublishActivity.startWithAutoPick(activity3, true);
            break;
            case R.id.publishlayout:
                PublishActivity.start(activity3);
            break;
            case R.id.write:
                PublishActivity.start(activity3);
            break;
            default:
            break;
        }
    }

    @Override
    public void onDataRefresh() {
        // This does not reload data. The parent's top-bar double tap lands here, which only
        // scrolls the list back to its first row.
        listView.smoothScrollToPosition(0);
    }
}
