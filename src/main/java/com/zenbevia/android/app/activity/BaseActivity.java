/*
 * Gives every screen a common base: lazily inflated loading, empty and error overlays driven by
 * network requests, slide transitions on start and finish, keyboard dismissal on outside taps, and
 * restoration of the launching intent after recreation. Requests go through requestWithCache. Its
 * callback wrapper switches the overlays before handing the result to the caller, and its tags are
 * kept so onDestroy can cancel them. Receiver registration and broadcasts are routed to a
 * LocalBroadcastManager created in onCreate, so that manager must exist before any receiver call.
 * onCreate registers the shared receiver and onDestroy removes it.
 */
package com.zenbevia.android.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.DownloadActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountDataBean;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.moudle.version.VersionUpdater;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.self.GalleryView;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.NetworkHelper;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zyq.easypermission.d_2;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import stack.ActivityStack;
import com.lzy.okgo.cache.CacheMode;
import app.db.UserSession;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Screen name that subclasses use for page analytics; when it is empty they fall back to the
     * class's simple name.
     */
    public String pageName;
    public View loadingView;
    /**
     * Dispatches on action. A close-system-dialogs event with the home-key reason runs the version
     * updater and then the onHomeKeyPressed hook. DOWNLOAD_SUCCESS notifies the current dialog
     * only when it is an ActivityAlertDialog. A connectivity change calls the onNetworkChanged
     * hook, and any other action is ignored.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                    String reason = intent.getStringExtra(this.reasonKey);
                    // Only the home-key reason counts; any other reason, including a missing one,
                    // falls through and does nothing.
                    if (TextUtils.equals(reason, this.homeKeyValue)) {
                        new VersionUpdater(BaseActivity.this).checkAndExit();
                        BaseActivity.this.onHomeKeyPressed();
                        return;
                    }
                    return;
                case "DOWNLOAD_SUCCESS":
                    if (currentDialog != null && (currentDialog instanceof ActivityAlertDialog)) {
                        ((ActivityAlertDialog) currentDialog).onEmpty();
                        return;
                    }
                    return;
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    onNetworkChanged();
                    return;
            }
        }
    };
    public GalleryView.AutoScrollHandler galleryListener;
    /**
     * Tracked so the shared receiver can notify the dialog and onDestroy can dismiss it; it is set
     * through setCurrentDialog.
     */
    public AlertDialog currentDialog;
    /**
     * While true, hideLoadingView leaves the loading overlay up; showPersistentLoading sets it and
     * resetLoading clears it.
     */
    boolean keepLoading = false;
    public BaseActivity currentActivity;
    public ViewPager viewPager;
    public View errorView, emptyView;
    LocalBroadcastManager broadcastManager;
    /**
     * Tags of requests started from this screen, replayed as cancel calls in onDestroy.
     */
    ArrayList<String> requestUrls = new ArrayList<String>();
    /**
     * Intent rebuilt from saved state; when it is set, getIntent returns it instead of the
     * platform's intent.
     */
    Intent savedIntent = null;

    /**
     * On a down event, hides the soft keyboard when the focused view is an EditText and the touch
     * falls outside it, then dispatches normally. Other events go to the window first and reach
     * onTouchEvent only if the window did not consume them. Any exception thrown during dispatch
     * also falls back to onTouchEvent, so a throwing child view cannot break touch handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isTouchOutsideEditText(v, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return onTouchEvent(ev);
        }
    }

    /**
     * Receives the parsed account info after loadAccountInfo succeeds.
     */
    public interface AccountInfoCallback {
        void onAccountInfoLoaded(AccountInfoBean data);
    }

    /**
     * Starts from the platform's config_showNavigationBar flag, defaulting to false when that
     * resource is missing. The qemu.hw.mainkeys system property then decides: "1" forces false,
     * "0" forces true, and any other value keeps the resource answer.
     */
    private boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The emulator property overrides the resource value
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties is not public API, so it is reached by reflection; any failure is
            // swallowed and the resource value stands.
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Because registerReceiver is overridden, this filter goes to the local broadcast manager, so
     * the call must come after broadcastManager is set in onCreate.
     */
    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("DOWNLOAD_SUCCESS");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(closeDialogReceiver, filter);
    }

    /**
     * Central path behind every request helper. When showError is false the loading overlay is
     * shown first, and a non-null tag cancels any earlier request with the same tag so only the
     * newest one reports back. The wrapped callback hides the overlays before passing data on. On
     * an error whose message contains the no-network string, it shows the error view with a retry
     * bound to the same url, params and cache mode. The tag is recorded so onDestroy can cancel
     * it.
     */
    public void requestWithCache(final String url, final OkDownloader.DownloadCallback callback, LinkedHashMap<String, String> params, CacheMode cacheMode, String tag, boolean showError) {
        if (!showError)
            showLoadingView();
        if (tag != null) {
            NetworkHelper.cancel(tag);
        }
        NetworkHelper.request(this, url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String data) throws Exception {
                hideLoadingView();
                hideErrorView();
                callback.onFinished(data);
            }

            @Override
            public void onError(Exception e) {
                // Only no-network errors switch to the error overlay; other failures just hide
                // loading and reach the caller.
                if (e.getMessage().contains(getString(R.string.noNet))) {
                    showErrorView(url, callback, params, cacheMode);
                }
                hideLoadingView();
                callback.onError(e);
            }
        }, cacheMode, tag, params);
        requestUrls.add(tag);
    }

    /**
     * Calls super.finish so the overridden finish's slide-out does not apply, leaving resId as the
     * only exit animation.
     */
    public void finishWithExitAnim(int resId) {
        super.finish();
        overridePendingTransition(0, resId);
    }

    /**
     * Returns the platform's navigation_bar_height in pixels when hasNavigationBar reports a bar,
     * otherwise 0.
     */
    public int getNavigationBarHeight() {
        if (hasNavigationBar(this)) {
            Resources resources = this.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Pixel height of the platform status bar, or -1 when the status_bar_height resource cannot be
     * found.
     */
    public int getStatusBarHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the overlay visible while keepLoading is set, so a persistent loading screen survives
     * request completions.
     */
    public void hideLoadingView() {
        if (!keepLoading && loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void resetLoading() {
        keepLoading = false;
        hideLoadingView();
    }

    /**
     * The layout-fullscreen and layout-stable flags let content draw under the status bar with
     * steady insets; the bar then takes the given color.
     */
    public void setStatusBarColorCompat(int color) {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    /**
     * Returns true only when the view is an EditText and the point lies outside its bounds. The
     * comparisons are strict, so a touch exactly on an edge counts as outside. Example: an
     * EditText at left 10, top 100, 200 wide and 50 high spans x 10..210 and y 100..150; a touch
     * at (50, 120) gives false and one at (300, 120) gives true. A null view or any other view
     * gives false.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1];
            int bottom = top + v.getHeight(), right = left + v.getWidth();
            int ex = (int) event.getRawX(), ey = (int) event.getRawY();
            return !((ex > left) && (ex < right) && (ey > top) && (ey < bottom));
        }
        return false;
    }

    /**
     * Does nothing unless a user id is stored. Otherwise it fetches account info through
     * requestCached, which also shows the loading overlay. A response whose error field is "0" is
     * stored in MyApp and passed to the callback; any other parsed response is logged and clears
     * the stored info. A request failure only shows a toast and leaves any stored info in place.
     */
    public void loadAccountInfo(final AccountInfoCallback callback) {
        if (CommonUtils.isNotEmpty(UserSession.getUserId(this))) {
            String urls = ApiEndpoints.accountUrl();
            urls = ApiEndpoints.appendUserParams(this, urls);
            Logger.logMessage("url:" + urls);
            requestCached(urls, new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String data) throws Exception {
                    AccountDataBean accountData = new Gson().fromJson(data, AccountDataBean.class);
                    if ((accountData != null) && (accountData.getError().equals("0"))) {
                        AccountInfoBean accountInfo = accountData.getData();
                        MyApp.setAccountInfo(accountInfo);
                        if (callback != null) {
                            callback.onAccountInfoLoaded(accountInfo);
                        }
                        return;
                    }
                    if (accountData != null) {
                        Logger.logMessage("获取账号信息失败:" + accountData.getMsg());
                    }
                    MyApp.setAccountInfo(null);
                }

                @Override
                public void onError(Exception e) {
                    CommonUtils.showToast(BaseActivity.this, "获取账号信息失败~");
                }
            });
        }
    }

    /**
     * Hook called by the shared receiver on connectivity changes; it does nothing by default.
     */
    public void onNetworkChanged() {
    }

    /**
     * Hook called after the home key closes system dialogs and the version updater has run; it
     * does nothing by default.
     */
    public void onHomeKeyPressed() {
    }

    public void showNoContent() {
    }

    public void hideNoContent() {
    }

    /**
     * Hides the loading overlay directly, even while keepLoading is set, and hides the empty
     * overlay. It then shows the error overlay, inflating it from its ViewStub on first use; the
     * inflated view starts out visible. The click handlers are reattached on every call, so the
     * reload button always retries the latest failed request.
     */
    public void showErrorView(final String url, final OkDownloader.DownloadCallback callback, final LinkedHashMap<String, String> params, final CacheMode cacheMode) {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            ViewStub stub = findViewById(R.id.error);
            if (stub != null) {
                errorView = stub.inflate();
            }
        }
        if (errorView != null) {
            View reload = errorView.findViewById(R.id.reload);
            if (reload != null) {
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retries through requestWithCache with no tag and with the loading
                        // overlay shown.
                        retryRequest(url, callback, params, cacheMode);
                    }
                });
            }
            View toDownload = errorView.findViewById(R.id.tomydownload);
            if (toDownload != null) {
                toDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadActivity.launch(BaseActivity.this, true);
                    }
                });
            }
            View toSet = errorView.findViewById(R.id.toset);
            if (toSet != null) {
                toSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intetn = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intetn);
                    }
                });
            }
            View noNetLayout = errorView.findViewById(R.id.nonetview);
            if (noNetLayout != null) {
                // Consumes every touch so taps do not reach the content beneath the overlay.
                noNetLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Hides the empty overlay and shows loading. The overlay is inflated from its ViewStub once,
     * and after that only its visibility changes. Its layout swallows touches, so the screen
     * underneath cannot be tapped while loading.
     */
    public void showLoadingView() {
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            ViewStub stub = findViewById(R.id.loadding);
            if (stub != null) {
                loadingView = stub.inflate();
                View view = loadingView.findViewById(R.id.loadinglayout);
                if (view != null)
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
            }
        }
    }

    /**
     * Every normal finish slides the screen out to the right; finishWithoutAnim and
     * finishWithExitAnim bypass this.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.out_from_right);
    }

    /**
     * Expects the loading layout to contain a view with id text; after the overlay is shown, that
     * view is made visible and filled.
     */
    public void showLoadingWithText(String text) {
        showLoadingView();
        if (loadingView != null) {
            TextView title = loadingView.findViewById(R.id.text);
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }
    }

    /**
     * Works like showErrorView for the empty state: the loading and error overlays are hidden, and
     * the empty one is shown or inflated once from its stub. Its layout swallows touches.
     */
    public void showEmptyView() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        if (errorView != null)
            errorView.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            ViewStub stub = findViewById(R.id.nocontent);
            if (stub != null) {
                emptyView = stub.inflate();
                View view = emptyView.findViewById(R.id.nocontentlayout);
                if (view != null)
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
            }
        }
    }

    /**
     * Keeps the loading overlay up until resetLoading is called, because hideLoadingView checks
     * the flag.
     */
    public void showPersistentLoading() {
        keepLoading = true;
        showLoadingView();
    }

    /**
     * Uses super.startActivity so the overridden slide-in is skipped and resId becomes the enter
     * animation.
     */
    public void startActivityWithAnim(Intent intent, int resId) {
        super.startActivity(intent);
        overridePendingTransition(resId, 0);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode, int resId) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(resId, 0);
    }

    /**
     * Passes results to the d_2.f() helper and, only after privacy consent, to the share SDK.
     * Request code 192 with RESULT_OK also runs the version updater's checkAndExit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        d_2.f().o(requestCode, resultCode, data);
        SettingSp settingSp = new SettingSp(this);
        if (settingSp.isAgreePrivacy()) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        if ((requestCode == 192) && (resultCode == RESULT_OK)) {
            VersionUpdater updater = new VersionUpdater(this);
            updater.checkAndExit();
        }
    }

    /**
     * Any registerReceiver or sendBroadcast call depends on broadcastManager, which is set here.
     * onCreate also records the screen in ActivityStack and registers the shared receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        if (savedInstanceState != null) {
            try {
                // Undoes the toUri(0) in onSaveInstanceState, so a recreated screen sees its
                // original intent. The URI keeps only simple extras, so all extras come back from
                // the saved bundle.
                savedIntent = Intent.parseUri(savedInstanceState.getString("intent"), 0);
                savedIntent.replaceExtras(savedInstanceState.getBundle("extras"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Must come before registerSystemReceiver, which reaches this manager through the
        // overridden registerReceiver.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        ActivityStack.onActivityCreated(this);
        registerSystemReceiver();
    }

    /**
     * Cancels the recorded request tags on a background thread, removes the screen from
     * ActivityStack and unregisters the shared receiver. The share SDK is released only with
     * privacy consent, matching where it is used. Any tracked dialog is dismissed and dropped so
     * it does not outlive the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        new Thread() {
            @Override
            public void run() {
                for (String urls : requestUrls)
                    NetworkHelper.cancel(urls);
            }
        }.start();
        ActivityStack.onActivityDestroyed(this);
        unregisterReceiver(closeDialogReceiver);
        SettingSp settingSp = new SettingSp(this);
        if (settingSp.isAgreePrivacy()) {
            UMShareAPI.get(this).release();
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Forwards permission results, together with this screen, to the d_2.f() helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        d_2.f().p(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Saves the current intent as a URI plus its extras bundle, which onCreate rebuilds on
     * recreation. Because getIntent returns the restored intent, repeated recreations keep
     * carrying the same one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("intent", getIntent().toUri(0));
        outState.putBundle("extras", getIntent().getExtras());
    }

    /**
     * Defaults: no params, no tag, loading overlay shown, and REQUEST_FAILED_READ_CACHE, which
     * tries the network first and falls back to cached data only if that fails.
     */
    public void requestCached(String url, OkDownloader.DownloadCallback callback) {
        requestWithCache(url, callback, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, false);
    }

    public void requestWithTag(String url, OkDownloader.DownloadCallback callback, String tag) {
        requestWithCache(url, callback, null, CacheMode.REQUEST_FAILED_READ_CACHE, tag, false);
    }

    public void requestWithParams(String url, OkDownloader.DownloadCallback callback, LinkedHashMap<String, String> params) {
        requestWithCache(url, callback, params, CacheMode.REQUEST_FAILED_READ_CACHE, null, false);
    }

    public void requestWithParamsTag(String url, OkDownloader.DownloadCallback callback, LinkedHashMap<String, String> params, String tag) {
        requestWithCache(url, callback, params, CacheMode.REQUEST_FAILED_READ_CACHE, tag, false);
    }

    /**
     * Re-issues a request with the caller's cache mode and no tag.
     */
    public void retryRequest(String url, OkDownloader.DownloadCallback callback, LinkedHashMap<String, String> params, CacheMode cacheMode) {
        requestWithCache(url, callback, params, cacheMode, null, false);
    }

    /**
     * Every ordinary start slides the new screen in from the right; the WithAnim variants call
     * super to use their own animation instead.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, 0);
    }

    /**
     * Unregisters from the local broadcast manager. A "Receiver not registered" error is ignored,
     * so a repeated unregister is harmless; any other IllegalArgumentException is rethrown.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            broadcastManager.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            if (!e.getMessage().contains("Receiver not registered")) {
                throw e;
            }
        }
    }

    /**
     * Finishes with the platform's default transition instead of the slide-out.
     */
    public void finishWithoutAnim() {
        super.finish();
    }

    /**
     * Draws content under a transparent status bar; setTransparentTheme does exactly the same.
     */
    public void setImmersiveTheme() {
        setStatusBarColorCompat(Color.TRANSPARENT);

    }

    public void setTransparentTheme() {
        setStatusBarColorCompat(Color.TRANSPARENT);

    }

    public void setCurrentDialog(AlertDialog dialog) {
        this.currentDialog = dialog;
    }

    // Returns the intent restored from the saved state, if any
    @Override
    public Intent getIntent() {
        if (savedIntent != null) {
            return savedIntent;
        } else {
            return super.getIntent();
        }
    }

    public void startDownloadTask() {
        DownloadHelper.syncDownloadRecords(this);
    }

    // Broadcasts go through the local broadcast manager only
    @Override
    public void sendBroadcast(Intent intent) {
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Registers on the local manager and always returns null, so callers never receive a sticky
     * intent.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        broadcastManager.registerReceiver(receiver, filter);
        return null;
    }

    // The flagged form listens on the same in-process bus as the app's broadcasts.
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerReceiver(receiver, filter);
    }
}
