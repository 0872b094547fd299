/*
 * Hosts two registration forms, mobile and email, as fragments that a FragmentSwitcher swaps when
 * one of two tabs is tapped. The active tab is tracked in isEmailSelected and shown through title
 * selection and underline backgrounds. A non-exported receiver opens an email dialog for an
 * address it is given, replacing any open one, and forwards image-check success broadcasts to both
 * fragments.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.fragment.registe.EmailFragment;
import com.zenbevia.android.fragment.registe.MobileFragment;
import com.zenbevia.android.module.search.FragmentSwitcher;
import com.zenbevia.android.ui.self.dialog.SendEmailDialog;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;

/**
 * 用户注册界面
 * <p>
 * 提供手机号注册和邮箱注册两种选择
 */

public class RegisteActivity extends ImmesionThemeActivity {

    RegisteActivity selfActivity;

    BackTitleTopbar topbar;
    //两个tab
    View mobileLayout, emailLayout;
    TextView mobileTitle, emailTitle;
    View mobileLine, emailLine;

    //邮箱注册还是手机号注册
    boolean isEmailSelected = false;

    FragmentSwitcher pagerAdapter;
    /**
     * Index 0 is the mobile form and index 1 the email form; switchTab relies on this order.
     */
    Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe);

        selfActivity = this;

        initViews();

        pageName = "用户注册";

        registerActionReceiver();
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.setBackListener(selfActivity);

        mobileLayout = findViewById(R.id.mobilelayout);
        emailLayout = findViewById(R.id.emaillayout);
        mobileLayout.setOnClickListener(tabClickListener);
        emailLayout.setOnClickListener(tabClickListener);
        mobileTitle = findViewById(R.id.title1);
        emailTitle = findViewById(R.id.title2);
        mobileLine = findViewById(R.id.line1);
        emailLine = findViewById(R.id.line2);

        pagerAdapter = new FragmentSwitcher(getSupportFragmentManager(), fragments = new Fragment[] {
                MobileFragment.newInstance(), EmailFragment.newInstance()
        });
        // isEmailSelected starts false, so the mobile form is shown first.
        switchTab(isEmailSelected);
    }

    private void switchTab(boolean selectEmail) {
        isEmailSelected = selectEmail;
        mobileTitle.setSelected(!selectEmail);
        emailTitle.setSelected(selectEmail);
        // The selected tab's underline gets the bg_ly_c drawable and the other gets the translate
        // color.
        emailLine.setBackgroundResource(selectEmail ? R.drawable.bg_ly_c : R.color.translate);
        mobileLine.setBackgroundResource(selectEmail ? R.color.translate : R.drawable.bg_ly_c);
        pagerAdapter.showFragment(selectEmail ? 1 : 0);
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EMAIL_NEED_MASK");
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        ContextCompat.registerReceiver(this, emailMaskReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(emailMaskReceiver);
        } catch (Exception ex) { }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both tabs and tells them apart by view id; clicks from any other
            // view fall through.
            switch (v.getId()) {
                case R.id.mobilelayout: {
                    switchTab(false);
                }
                break;
                case R.id.emaillayout: {
                    switchTab(true);
                }
                break;
            }
        }
    };

    BroadcastReceiver emailMaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "EMAIL_NEED_MASK": {
                    // Broadcasts without an email address are ignored.
                    String email = intent.getStringExtra("email");
                    if (CommonUtils.isNotEmpty(email)) {

                        // Any dialog already open is dismissed first, so only one email dialog is
                        // on screen at a time.
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }

                        currentDialog = new SendEmailDialog(selfActivity, email, 1);
                        currentDialog.show();
                    }
                }
                break;

                case "IMG_CHECK_SUCCESS": {
                    // Both fragments receive the intent whatever tab is visible; each must extend
                    // BaseFragment or the cast throws.
                    for (Fragment fragment : fragments) ((BaseFragment) fragment).onSettingsResult(intent);
                }
                break;
            }
        }
    };

    /**
     * Takes a BaseActivity rather than any Context, so callers must be activities of this app.
     */
    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, RegisteActivity.class);
        context.startActivity(intent);
    }
}
