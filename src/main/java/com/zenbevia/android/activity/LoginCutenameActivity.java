/*
 * Runs an account-and-password login screen whose views are looked up by id and share one click
 * listener. doLogin requires the "read" toggle, checks the password, and then, like the
 * check-then-slide flow, either asks LoginRequests whether the account is unusual or opens the
 * slide check when verified is already set. The credentials captured in doLogin are reused by
 * imgCheckReceiver when "IMG_CHECK_SUCCESS" arrives. When started through startForJoinClass, the
 * screen keeps the class details from the intent, and a "LOGIN_SUCCESS" broadcast then enters that
 * live class.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

public class LoginCutenameActivity extends ImmesionThemeActivity {

    View topBarLayout;

    View backLayout;

    EditText accountEdit;

    ImageView clearAccountButton;

    EditText passwordEdit;

    TextView loginButton;

    ImageView readCheckView;

    TextView protocolButton;

    /**
     * Assigned in onCreate before initViews and registerReceivers, because the listeners, dialogs
     * and receiver registration all use it.
     */
    LoginCutenameActivity activity;

    boolean agreed = false;
    /**
     * Filled in doLogin after the agreement check. The slide-check broadcast reuses these values,
     * so text edited after the dialog opens is not sent.
     */
    String account;
    String password;

    SlideCheckDialog slideCheckDialog;
    /**
     * Filled only by readIntentExtras. The room fields stay null unless action is "JOIN_CLASS".
     */
    private String action;
    private String roomId;
    private String teacherUid;
    private String state;
    private String mode;

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A single listener serves the clear button, login, read toggle and protocol views,
            // told apart by view id.
            switch (v.getId()) {
                case R.id.d_accout:
                    accountEdit.setText("");
                    break;
                case R.id.login:
                    doLogin();
                    break;
                case R.id.read:
                    // The agreed flag and the icon change together, so the icon always shows
                    // whether doLogin will proceed.
                    agreed = !agreed;
                    if (agreed) {
                        readCheckView.setImageResource(R.drawable.icon_login_readed);
                    } else {
                        readCheckView.setImageResource(R.drawable.icon_login_unread);
                    }
                    break;
                case R.id.protocol:
                    String url = ApiEndpoints.registerAgreementPageUrl();
                    WebViewActivity.start(activity, url, "注册协议");
                    break;
            }
        }
    };


    /**
     * 账号异常时置为 true，之后登录需先通过滑动验证
     */
    boolean verified = false;

    /**
     * 广播接收者：接收登录成功和验证成功的消息
     */
    BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                switch (action) {
                    case "LOGIN_SUCCESS":
                        // Enters the class only when the screen was started for "JOIN_CLASS". The
                        // room values are passed exactly as read from the intent and may be null
                        // if the caller passed null.
                        if (LoginCutenameActivity.this.action != null) {
                            if (LoginCutenameActivity.this.action.equals("JOIN_CLASS")) {
                                // 登录成功后进入课堂
                                LiveEnterHelper.enterLiveClass(activity, roomId, teacherUid, state, mode);
                            }
                        }
                        break;
                    case "IMG_CHECK_SUCCESS":
                        // Reacts only when input_type is "LOGIN_UNNORMAL_CUTE", which is the
                        // purpose showSlideCheck is given. Unlike the by-name screen, no loading
                        // view is shown on this path.
                        String type = intent.getStringExtra("input_type");
                        if (type != null) {
                            String key = intent.getStringExtra("callData");
                            String type2 = intent.getStringExtra("input_type");
                            switch (type2) {
                                case "LOGIN_UNNORMAL_CUTE":
                                    // Sends the account and password stored by doLogin, with the
                                    // "callData" extra as the key and TYPE_VERIFY_CODE as the
                                    // type.
                                    LoginRequests.loginWithAccount(activity, loginButton, false, LoginRequests.TYPE_VERIFY_CODE, account, password, key, loginCallback);
                                    break;
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * On error the login button becomes clickable again. On success the response, the button and
     * the constant 3 go to handleLoginResult after the superclass handling.
     */
    public OkDownloader.DownloadCallback loginCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onError(Exception e) {
            super.onError(e);
            loginButton.setClickable(true);
        }

        @Override
        public void onFinished(String content) throws Exception {
            super.onFinished(content);
            LoginRequests.handleLoginResult(activity, loginButton, content, 3);
        }
    };

    /**
     * Dismisses any earlier dialog first, so repeated taps never leave two slide checks open.
     */
    private void showSlideCheck(String purpose) {
        if (slideCheckDialog != null) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        slideCheckDialog = new SlideCheckDialog(activity, purpose);
        slideCheckDialog.show();
    }

    private void doLogin() {
        // The checks run in order: agreement toggle, password, then the verified flag. Each
        // failure stops the attempt with a toast.
        if (!agreed) {
            CommonUtils.showToast(activity, getString(R.string.read_protocol));
        } else {
            account = accountEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            // The password is trimmed first. For example, "abc12" has length 5 and only shows a
            // toast, while "abc123" continues.
            if (!CommonUtils.isNotEmpty(password) || password.length() < 6) {
                CommonUtils.showToast(activity, getString(R.string.no_p));
            } else {
                // Once verified is true, later taps skip the network check and go straight to the
                // slide check.
                if (!verified) {
                    // 先请求接口判断账号是否正常，异常则弹出滑动验证
                    LoginRequests.checkAccountExists(activity, account, new LoginRequests.AccountCheckListener() {
                        @Override
                        public void onAccountChecked(boolean unusual) {
                            if (unusual) {
                                // 异常
                                CommonUtils.hideKeyboard(activity);
                                verified = true;
                                showSlideCheck("LOGIN_UNNORMAL_CUTE");
                            } else {
                                verified = false;
                                LoginRequests.loginWithAccount(activity, loginButton, false, LoginRequests.TYPE_SLIDE_CHECK, account, password, null, loginCallback);
                            }
                        }
                    });
                } else {
                    showSlideCheck("LOGIN_UNNORMAL_CUTE");
                }
            }
        }
    }

    /**
     * Runs in onCreate before registerReceivers, so the room fields are set before a
     * "LOGIN_SUCCESS" broadcast can be handled.
     */
    private void readIntentExtras() {
        action = getIntent().getStringExtra("action");
        if (action != null) {
            switch (action) {
                case "JOIN_CLASS":
                    roomId = getIntent().getStringExtra("roomid");
                    teacherUid = getIntent().getStringExtra("teacher_uid");
                    state = getIntent().getStringExtra("state");
                    mode = getIntent().getStringExtra("mode");
                    break;
            }
        }
    }

    private void initViews() {
        topBarLayout = findViewById(R.id.topbarlayout);
        backLayout = findViewById(R.id.backlayout);
        // The top bar gets a fixed height from the p45 dimension and a top margin equal to the
        // status bar height, because onCreate lets content draw under the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p45));
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        topBarLayout.setLayoutParams(layoutParams);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        accountEdit = findViewById(R.id.account);
        // The watcher uses clearAccountButton, which is looked up further down, so that lookup
        // must stay in initViews.
        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE hides the button but keeps its space, so the input does not shift as
                // the text empties.
                clearAccountButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearAccountButton = findViewById(R.id.d_accout);
        clearAccountButton.setOnClickListener(clickListener);
        passwordEdit = findViewById(R.id.password);
        CommonUtils.limitInputLength(passwordEdit, 20);
        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(clickListener);
        readCheckView = findViewById(R.id.read);
        readCheckView.setOnClickListener(clickListener);
        protocolButton = findViewById(R.id.protocol);
        protocolButton.setOnClickListener(clickListener);
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, LoginCutenameActivity.class);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * The extras are read back by readIntentExtras under the same keys. "JOIN_CLASS" is what makes
     * the receiver enter the class after login.
     */
    public static void startForJoinClass(BaseActivity activity, String roomId, String teacherUid, String state, String mode) {
        Intent intent = new Intent(activity, LoginCutenameActivity.class);
        intent.putExtra("action", "JOIN_CLASS");
        intent.putExtra("roomid", roomId);
        intent.putExtra("teacher_uid", teacherUid);
        intent.putExtra("state", state);
        intent.putExtra("mode", mode);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("IMG_CHECK_SUCCESS");
        // Only broadcasts sent from inside this app are delivered to the receiver.
        ContextCompat.registerReceiver(activity, imgCheckReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These window flags are set before setContentView, and they are the reason initViews
        // offsets the top bar by the status bar height.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_login_cutename);
        activity = this;
        readIntentExtras();
        initViews();
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered. That exception is
        // ignored so destruction always completes.
        try {
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) {
        }
    }
}
