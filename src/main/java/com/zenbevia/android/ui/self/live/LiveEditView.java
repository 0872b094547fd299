/*
 * Chat input bar for a live room. When the keyboard's send action fires, it wraps the typed text
 * with the account's avatar and username into a JSON message and sends it as a group message
 * through the app's IM manager. On success it broadcasts the message locally so it can be shown,
 * then clears the field. A sending flag blocks a second send until the callback returns. A
 * keyboard-height watcher lifts the input layout above the keyboard. setup decides visibility and
 * whether the user is the host, which changes the hint and shows an admin button.
 */
package com.zenbevia.android.ui.self.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.message.CustomMessageBean;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.util.KeyboardHeightWatcher;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;

import classroom.ClassroomSession;

public class LiveEditView extends LinearLayout {

    private String nickName;
    /**
     * True means a new send may start; it is cleared before a send and set back in both callbacks
     * and when no account is present.
     */
    private boolean sending = true;

    InputMethodManager inputMethodManager;

    View inputLayout;
    ImageView actionIcon;
    EditText inputField;

    public static final int MODE_VIEWER = 0;
    public static final int MODE_HOST = 1;

    /**
     * Only setupAdmin changes the role, and only toward MODE_HOST, so a view once marked as host
     * stays host.
     */
    private int role = MODE_VIEWER;

    private String hint;
    private String ownerId;
    private String currentUserId;

    public LiveEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_liveedit1, null);
        addView(rootView);
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        actionIcon = (ImageView) rootView.findViewById(R.id.actionview);
        inputField = (EditText) rootView.findViewById(R.id.input);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Empty input shows a prompt toast. Otherwise a send starts only when isLoggedIn returns
        // false and no send is pending; the keyboard is hidden first. Returning true consumes the
        // editor action in every case.
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String input = inputField.getText().toString();
                if (CommonUtils.isNotEmpty(input)) {
                    if (!CommonUtils.isLoggedIn()) {
                        if (CommonUtils.isNotEmpty(input) && sending) {
                            sending = false;
                            if (inputMethodManager.isActive()) {
                                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            AccountInfoBean accountInfoBean = MyApp.accountInfo;
                            // Without account info nothing is sent and the flag is reset, so the
                            // user can try again.
                            if (accountInfoBean != null) {
                                Gson gson = new Gson();
                                CustomMessageBean customMessageBean = new CustomMessageBean(input, accountInfoBean.getAvatar(), accountInfoBean.getUsername());
                                // getBytes uses the platform default charset, which is UTF-8 on
                                // Android.
                                String data = gson.toJson(customMessageBean);
                                ((MyApp) ((BaseActivity) getContext()).getApplication()).getImManager().sendGroupMessage(null, data.getBytes(), new ClassroomSession.ClassroomCallback() {
                                    @Override
                                    public void onError(String module, int errCode, String errMsg) {
                                        sending = true;
                                        Logger.logMessage("onGroupMsgSend##onError##" + errCode + "##errMsg##" + errMsg);
                                        // Error code 10017 gets its own toast; every other error
                                        // gets the generic send-failure toast.
                                        if (errCode == 10017) {
                                            CommonUtils.showToast(getContext(), "您已被禁言");
                                        } else {
                                            CommonUtils.showToast(getContext(), "消息发送失败");
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object data) {
                                        sending = true;
                                        // The SEND_LOCAL_MSG broadcast carries the sent bean, so
                                        // the sender's own message can be shown without waiting
                                        // for the server to echo it.
                                        Intent intent = new Intent("SEND_LOCAL_MSG");
                                        intent.putExtra("msg", customMessageBean);
                                        getContext().sendBroadcast(intent);
                                        inputField.setText("");
                                    }
                                });
                            } else {
                                sending = true;
                            }
                        }
                    }
                } else {

                    CommonUtils.showToast(getContext(), "请输入内容");
                }
                return true;
            }
        });
        // The callbacks use inputLayout, which is looked up only after attach, so they rely on no
        // keyboard event arriving before this method finishes.
        KeyboardHeightWatcher.attach((Activity) getContext(), new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                LayoutParams params = new LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.p55));
                params.setMargins(0, 0, 0, 0);
                inputLayout.setLayoutParams(params);
                // The hint is restored only when the field is empty, so a half-typed message is
                // kept.
                if (!CommonUtils.isNotEmpty(inputField.getText().toString())) {
                    inputField.setText("");
                    inputField.setHint(hint);
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                LayoutParams params = new LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.p55));
                // The bottom margin equals the keyboard height, which keeps the p55-high input row
                // just above the keyboard.
                params.setMargins(0, 0, 0, height);
                inputLayout.setLayoutParams(params);
            }
        });
        inputLayout = rootView.findViewById(R.id.inputlayout);

    }

    private void setupAdmin(String ownerId, String currentUserId, String nickName, String liveId, ShareHelper.ShareContent shareInfo) {
        // A null ownerId never makes the user host; host means ownerId equals currentUserId.
        if (ownerId != null && ownerId.equals(currentUserId)) {
            role = MODE_HOST;
        }
        this.nickName = nickName;
        this.ownerId = ownerId;
        this.currentUserId = currentUserId;
        hint = role == MODE_HOST ? "主持人发言" : "说两句吧~";
        // The admin button is visible only to the host; its click opens the admin dialog with the
        // values captured here.
        actionIcon.setVisibility(role == MODE_HOST ? View.VISIBLE : View.GONE);
        actionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new LiveEventAdminDialog((BaseActivity) getContext(), nickName, ownerId, liveId, shareInfo).show();
            }
        });
    }

    /**
     * Parsed states 0 and 2 hide the bar. State 1 leaves visibility as it is and does not make the
     * bar visible again.
     */
    private void setState(String state) {
        int s = CommonUtils.parseState(state);
        switch (s) {
            case 0:
                setVisibility(View.GONE);
                break;
            case 1:
                break;
            case 2:
                setVisibility(View.GONE);
                break;
        }
    }

    public void setup(String state, String ownerId, String currentUserId, String nickName, String liveId, ShareHelper.ShareContent content) {
        setState(state);
        setupAdmin(ownerId, currentUserId, nickName, liveId, content);
    }

    public void hide() {
        setState("2");
    }
}
