/*
 * Hosts a DynamicListFragment in the content area under a back-enabled top bar and passes every
 * broadcast that matches its filter to the fragment's onSettingsResult. Forwarding stops once the
 * activity is destroyed. launch opens a single item's detail screen when given a non-empty id, and
 * this list otherwise.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.fragment.index.dynamic.DynamicListFragment;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;

public class MyDynamicActivity extends ImmesionThemeActivity {
    SimpleTopbar topbar;
    FragmentManager fragmentManager;
    DynamicListFragment dynamicListFragment;

    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(this);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        dynamicListFragment = DynamicListFragment.newInstance(true);
        // commitAllowingStateLoss commits even after state has been saved, at the risk that the
        // transaction is lost when the activity is restored.
        ft.b(R.id.contentlayout, dynamicListFragment);
        ft.show(dynamicListFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * When dynamicId is non-empty, context must be a BaseActivity, or the cast throws
     * ClassCastException.
     */
    public static void launch(Context context, String dynamicId) {
        if (CommonUtils.isNotEmpty(dynamicId)) {
            DynamicContentActivity.start((BaseActivity) context,
                    dynamicId);
        } else {
            context.startActivity(new Intent(context, MyDynamicActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_mydynamic);
        initViews();
        // Registration follows initViews so dynamicListFragment is non-null before any broadcast
        // can reach the receiver.
        registerActionReceiver();
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("CREATE_SCORELIST");
        intentFilter.addAction("CREATE_COLUMN");
        intentFilter.addAction("ADD_COLLECT");

        intentFilter.addAction("CREATE_SONGLIST");
        intentFilter.addAction("MODIFY_THUMB");
        intentFilter.addAction("MODIFY_USERNAME");
        intentFilter.addAction("ADD_FOLLOW");
        intentFilter.addAction("DELETE_FOLLOW");

        intentFilter.addAction("DELETE_DYNAMIC");
        intentFilter.addAction("ADD_COMMENT");
        intentFilter.addAction("PUBLISH_DYNAMIC");
        intentFilter.addAction("DYNAMIC_ZAN");
        intentFilter.addAction("playing");

        intentFilter.addAction("paused");
        intentFilter.addAction("SHARETO_DYNAMIC");
        intentFilter.addAction("PAY_SUCCESS");
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Set in onDestroy so that a broadcast delivered after destruction is not passed to the
     * fragment.
     */
    boolean destroyed;

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!destroyed) {
                dynamicListFragment.onSettingsResult(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Any unregister failure is swallowed so onDestroy still finishes.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }
}
