/*
 * Security-center screen with two rows: one opens the change-password screen, the other opens the
 * account-logoff page in a WebViewActivity titled "注销账号". onCreate sets the layout, attaches one
 * shared click listener to both rows, and registers a receiver for the "LOGOFF" broadcast action.
 * That receiver finishes the screen when the broadcast arrives, and onDestroy unregisters it
 * again.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;

/**
 * 安全中心
 */

public class SafecenterActivity extends ImmesionThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initViews because setBackListener and the click listener both pass this
        // field as the activity.
        activity = this;
        setContentView(R.layout.activity_safecenter);
        initViews();
        registerLogoffReceiver();
    }

    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        passwordLayout = findViewById(R.id.passwordlayout);
        passwordLayout.setOnClickListener(clickListener);
        logoffLayout = findViewById(R.id.logofflayout);
        logoffLayout.setOnClickListener(clickListener);
    }

    private SafecenterActivity activity;

    private SimpleTopbar topbar;
    private View passwordLayout;
    private View logoffLayout;

    /**
     * Shared by both rows and dispatches on the clicked view's id; any other id does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.passwordlayout:
                    ModifyPasswordActivity.start(activity);
                    break;
                case R.id.logofflayout:
                    WebViewActivity.start(activity, ApiEndpoints.userLogoffUrl, "注销账号");
                    break;
            }
        }
    };
    //接收Action为"LOGOFF"的广播
    private BroadcastReceiver logoffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered below admits only "LOGOFF", so that is the action that arrives
            // here.
            switch (action) {
                case "LOGOFF":
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any such exception is swallowed so onDestroy always completes.
        try {
            unregisterReceiver(logoffReceiver);
        } catch (Exception ex) {
        }
    }

    /**
     * Called once from onCreate, after the views are set up, and paired with the unregister in
     * onDestroy.
     */
    public void registerLogoffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGOFF");
        registerReceiver(logoffReceiver, filter);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SafecenterActivity.class);
        context.startActivity(intent);
    }
}
