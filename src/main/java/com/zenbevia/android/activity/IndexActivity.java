/*
 * Hosts the app's main screen: a tab bar over up to five tab fragments tagged "0" to "4", created
 * on first use and then shown or hidden in place. onCreate sets the shared activity and fragment
 * manager first, then builds the tabs, registers the action receiver and location observer, routes
 * any launch URI, and checks the stored login. Broadcasts and network changes are passed to each
 * tab fragment that exists. The destroyed flag lets those callbacks stop once onDestroy has run,
 * and MyApp.versionCode keeps the last selected tab position.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.fragment.index.dynamic.DynamicFragment;
import com.zenbevia.android.fragment.index.index.IndexFragment;
import com.zenbevia.android.fragment.index.mine.MineFragment;
import com.zenbevia.android.fragment.index.songscore.SongScoreFragment;
import com.zenbevia.android.fragment.index.tv.TvFragment;
import com.zenbevia.android.module.boxad.MusicAdCache;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.privacy.PrivacyDialog;
import com.zenbevia.android.module.privacy.PrivacyDialogLauncher;
import com.zenbevia.android.module.wechatphoto.BitmapUtil;
import com.zenbevia.android.moudle.cache.CacheCleaner;
import com.zenbevia.android.moudle.version.VersionUpdater;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.self.TabView;
import com.zenbevia.android.util.ImagePicker;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.FileUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import app.router.UriRouter;
import init.ModuleInitializer;
import app.db.UserSession;

import java.util.ArrayList;

public class IndexActivity extends BaseActivity{
    TabView tabView;
    /**
     * Set to this at the start of onCreate; the anonymous callbacks below use it as their Context.
     */
    IndexActivity activity;
    FragmentManager fragmentManager;
    /**
     * True when the launch intent carried isNative, as start() sets it; such launches skip URI
     * routing.
     */
    private boolean nativeLaunch;
    private PrivacyDialog privacyDialog;

    /**
     * Works in three stages: with no stored user id it does nothing; with a user id but no saved
     * login-way text it logs out locally without a network call; otherwise it asks the server and
     * logs out only on its answer.
     */
    private void checkLoginValidity(){
        String userId = UserSession.getUserId(activity);
        if(!CommonUtils.isNotEmpty(userId)){
            return;
        }

        if(!CommonUtils.isNotEmpty(new SettingSp(activity).getLoginWayText())){
            LoginRequests.logout(activity);
            CommonUtils.showToast(activity, "登录失效，请重新登录");
            return;
        }

        requestCached(ApiEndpoints.appendUserParams(activity, ApiEndpoints.checkLoginUrl()), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                if(resultBean!=null && CommonUtils.isNotEmpty(resultBean.getError())){
                    String error = resultBean.getError();
                    // Only an error value of "1" forces logout; any other error value, and any
                    // request failure reaching onError, leaves the session as it is.
                    if(error.equals("1")){
                        LoginRequests.logout(activity);
                        CommonUtils.showToast(activity, "登录失效，请重新登录");
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    /**
     * Called from onCreate and onNewIntent, so a running instance also routes a URI delivered by a
     * later intent; the intent's data URI is handed to UriRouter, which may get a null URI when
     * the intent has no data.
     */
    private void handleIntent(Intent intent){
        nativeLaunch = intent.getBooleanExtra("isNative",false);
        if(nativeLaunch){
            return;
        }
        Uri uri = intent.getData();
        UriRouter.routeUri(activity, uri);
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            // Once onDestroy has set destroyed, late broadcasts are dropped before reaching the
            // fragments.
            if(IndexActivity.this.destroyed){
                return;
            }
            // forward the broadcast to every fragment
            for(Fragment f : getFragments()){
                // Each fragment returned by getFragments is cast to BaseFragment, so every tab
                // created by createFragment must extend it.
                BaseFragment bf = (BaseFragment) f;
                bf.onSettingsResult(intent);
            }

            String action = intent.getAction();

            // The fragments have already seen every action at this point; only PAY_SUCCESS does
            // extra work here, clearing MyApp.product when its id matches goodsid, and
            // LOGIN_SUCCESS does nothing.
            switch (action){
                case "PAY_SUCCESS": {
                    String goodsid = getIntent().getStringExtra("goodsid");
                    if(MyApp.product!=null && ((MyApp.product.getId()).equals(goodsid))){
                        MyApp.product = null;
                    }
                }
                break;

                case "LOGIN_SUCCESS": {
                }
                break;
            }
        }

    };

    /**
     * Looks up the tags "0" to "4" used by switchTab and returns only the fragments already
     * created, so a tab never opened receives no broadcast or retry.
     */
    private ArrayList<Fragment> getFragments(){
        ArrayList<Fragment> fragments = new ArrayList<>();
        for(int i = 0 ; i < 5 ; ++i){
            Fragment t = fragmentManager.findFragmentByTag(String.valueOf(i));
            if(t!=null){
                fragments.add(t);
            }
        }
        return fragments;
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        if(this.destroyed){
            return;
        }
        for(Fragment f : getFragments()){
            BaseFragment bf = (BaseFragment) f;
            bf.retryOnNetworkChange();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 1002)
        {
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    ArrayList<String> pickedPaths = ImagePicker.getPathsFromIntent(activity,data);

                    ArrayList<String> files = new ArrayList<>();
                    FileUtils fileUtils = new FileUtils();
                    if(pickedPaths!=null) {
                        for (int i = 0; i < pickedPaths.size(); i++) {

                            // Each picked image is decoded scaled against a 100 by 100 dp bound,
                            // converted to pixels for this device's density.
                            Bitmap bitmap = BitmapUtil.decodeScaledBitmap(pickedPaths.get(i), DisplayUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0), DisplayUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0F));
                            // Files go under the storage root in com.zenbevia.android/images,
                            // named from the current time in milliseconds, for example
                            // img_1700000000000.jpg.
                            String target = fileUtils.getStorageRoot()+ "com.zenbevia.android/images/" + String.format("img_%d.jpg", System.currentTimeMillis());

                            BitmapUtil.saveBitmap(bitmap,target, Bitmap.CompressFormat.JPEG,true);
                            files.add(target);
                        }
                        // Publishing opens once, with all saved paths in pick order; when the
                        // picker yields a null list nothing is saved or opened.
                        PublishActivity.startWithPics(activity, files);
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_main);
        initModules();

        // Paired with the unregister in onDestroy; with notifyForDescendants false only changes to
        // the allowed-location-providers setting itself trigger the observer.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, locationObserver);
        // Must be set before initTabs, because switchTab and hideFragments use it straight away.
        fragmentManager = getSupportFragmentManager();

        initTabs();

        VersionUpdater versionUpdater = new VersionUpdater(activity);
        versionUpdater.check();
        registerActionReceiver();
        setImmersiveTheme();

        handleIntent(getIntent());
        checkLoginValidity();//检测当前账号是否失效
        MusicAdCache.fetchAds(activity);
        CacheCleaner.clearTxVodCache(activity);
        loadAccountInfo(null);

        SettingSp settingSp = new SettingSp(activity);
        // When the privacy terms were accepted earlier, IM starts at once; the dialog's onAgree
        // path starts it after a fresh acceptance.
        if(settingSp.isAgreePrivacy()){
            ((MyApp)getApplicationContext()).initIm();
        }
        // Declining the privacy dialog exits the whole app; agreeing starts Umeng and then IM.
        privacyDialog = PrivacyDialogLauncher.show(activity, new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onAgree() {
                ((MyApp) activity.getApplication()).initUmeng();
                ((MyApp)getApplicationContext()).initIm();
            }

            @Override
            public void onCancel() {
                MyApp.exitApp();
            }
        });
    }

    /**
     * Written only in onDestroy and read by the receiver and onNetworkChanged to ignore calls
     * arriving after teardown.
     */
    boolean destroyed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingView();
        destroyed = true;

        if(privacyDialog!=null && privacyDialog.isShowing()){
            privacyDialog.dismiss();
        }

        getContentResolver().unregisterContentObserver(locationObserver);

        // Any exception from unregistering is swallowed so the rest of teardown is not
        // interrupted.
        try{
            unregisterReceiver(actionReceiver);
        }catch(Exception ex){

        }
    }

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Set when a double back press has begun exiting; a back press while it is set takes the
     * version-check exit path instead.
     */
    boolean exitPending = false;
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            exitPending = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(exitPending){
                // After checkAndExit finishes, a CLOSE_APP broadcast is sent with this app's
                // package set, so only this app's receivers get it.
                VersionUpdater versionUpdater = new VersionUpdater(activity).setListener(new VersionUpdater.UpdateCallback() {
                    @Override
                    public void onDone() {
                        Intent intent = new Intent();
                        intent.setAction("CLOSE_APP");
                        intent.setPackage(getPackageName());
                        activity.sendBroadcast(intent);
                    }
                });
                versionUpdater.checkAndExit();
            }else{
                // a second back press within 2 seconds exits the app
                if((System.currentTimeMillis() - lastBackPressTime) > 2000){
                    // Example: a press at 10000 ms shows the toast and stores 10000; a press at
                    // 11500 ms is 1500 ms later, not over 2000, so the app exits.
                    Toast.makeText(activity, getResources().getString(R.string.exitapp), Toast.LENGTH_LONG).show();
                    lastBackPressTime = System.currentTimeMillis();
                }else{
                    exitPending= true;

                    MyApp.exitApp();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The tab bar and the fragment positions differ when themeMode is 1: there stored position 4
     * shows as bar index 2, and switchTab maps bar index 2 back to position 4, so tabs 2 and 3 are
     * never shown.
     */
    public void initTabs(){
        tabView = findViewById(R.id.tabview);
        int tab = MyApp.versionCode;
        if(MyApp.themeMode==1 && tab>3){
            tab-=2;
        }
        tabView.select(tab, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                switchTab(i);
            }
        });
        switchTab(tab);
    }

    BaseFragment currentFragment;

    /**
     * Takes a tab-bar index, converts it to a fragment position, stores that in MyApp.versionCode
     * for the next initTabs, and shows the fragment tagged with that position.
     */
    public void switchTab(int position){
        if(MyApp.themeMode==1){
            if(position>1){
                position+=2;//skip tabs 2 and 3 in this theme mode
            }
        }

        MyApp.versionCode = position;
        FragmentTransaction transaction = fragmentManager.b();
        String tag = String.valueOf(position);
        //check if tag already exists
        Fragment foundFragment = fragmentManager.findFragmentByTag(tag);
        // Fragments are created once per tag and reused, so a tab keeps its state while other tabs
        // are shown.
        if (foundFragment == null) {
            //nofragment exists, create it
            foundFragment = createFragment(position);
            transaction.c(R.id.content, foundFragment, tag);
        }
        // hideFragments commits its own transaction over the existing tags; a fragment created
        // just above is not yet in the manager and is not hidden, and the show below is committed
        // afterwards.
        hideFragments();
        transaction.show(foundFragment);
        currentFragment = (BaseFragment) foundFragment;
        // commitAllowingStateLoss allows a switch even after the state has been saved, at the cost
        // of that change being lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(){
        FragmentTransaction transaction = fragmentManager.b();
        for(int i = 0 ; i < 5 ; ++i){
            Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(i));
            if(fragment!=null){
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Positions 0 to 4 map to the five tab fragments; any other value falls back to the
     * IndexFragment created up front.
     */
    private Fragment createFragment(int position){
        BaseFragment fragment = IndexFragment.newInstance();
        switch (position){
            case 0:{
                fragment = IndexFragment.newInstance();
            }
            break;
            case 1:{
                fragment = SongScoreFragment.newInstance();
            }
            break;
            case 2:{
                fragment = TvFragment.newInstance();
            }
            break;
            case 3:{
                fragment = DynamicFragment.newInstance();
            }
            break;
            case 4:{
                fragment = MineFragment.newInstance();
            }
            break;
        }
        return fragment;
    }

    /**
     * Marks the intent as a native launch so handleIntent skips URI routing.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, IndexActivity.class);
        starter.putExtra("isNative", true);
        context.startActivity(starter);
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("CREATE_SCORELIST");
        intentFilter.addAction("MODIFY_SCORELIST");
        intentFilter.addAction("ADDTO_NEW_SCORELIST");
        intentFilter.addAction("ADD_COLLECT");
        intentFilter.addAction("DELETE_COLLECT");
        intentFilter.addAction("REMOVE_FROM_SCORELIST");
        intentFilter.addAction("DELETE_ALBUM");
        intentFilter.addAction("CHANGE_FAVORITE_STATUS");
        intentFilter.addAction("DELETE_LOCAL");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        intentFilter.addAction("CREATE_SONGLIST");
        intentFilter.addAction("CREATE_RADIO");
        intentFilter.addAction("MODIFY_SONGLIST");
        intentFilter.addAction("REMOVE_FROM_SONGLIST");
        intentFilter.addAction("REMOVE_FROM_SONGRECORD");
        intentFilter.addAction("ADD_TO_SONGRECORD");
        intentFilter.addAction("ADD_TO_TVRECORD");
        intentFilter.addAction("REMOVE_FROM_TVRECORD");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("MODIFY_THUMB");
        intentFilter.addAction("MODIFY_USERNAME");
        intentFilter.addAction("MODIFY_INTRO");
        intentFilter.addAction("ADD_FOLLOW");
        intentFilter.addAction("DELETE_FOLLOW");
        intentFilter.addAction("DELETE_DYNAMIC");
        intentFilter.addAction("ADD_COMMENT");
        intentFilter.addAction("ADDTO_SCORE");
        intentFilter.addAction("ADDTO_SONG");
        intentFilter.addAction("PUBLISH_DYNAMIC");
        intentFilter.addAction("START_LIVE");
        intentFilter.addAction("END_LIVE");
        intentFilter.addAction("LIVE_FINISH");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        intentFilter.addAction("MESSAGE_COUNT_CHANGE");
        intentFilter.addAction("DYNAMIC_ZAN");
        intentFilter.addAction("playing");
        intentFilter.addAction("paused");
        intentFilter.addAction("SHARETO_DYNAMIC");
        intentFilter.addAction("INIT_DIR");

        // Registered as not exported, so other apps cannot deliver these actions; only broadcasts
        // from this app reach the fragments.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Created with a null handler, and on each change it only logs whether the GPS provider is
     * enabled.
     */
    private final ContentObserver locationObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean on = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
            Logger.logMessage("gps enabled? " + on);
        }
    };


    /**
     * Runs in onCreate before the tabs are built, so module setup precedes fragment creation.
     */
    public void initModules(){
        ModuleInitializer.init(activity);
    }
}
