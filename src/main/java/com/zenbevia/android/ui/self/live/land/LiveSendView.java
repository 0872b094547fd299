package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.message.CustomMessageBean;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.module.live.MessageSender;
import com.zenbevia.android.util.common.CommonUtils;

/**
 * Chat input of the live panel: a text field and a send button. A message goes to the room as
 * the JSON of text, avatar and user name, through the classroom session for "EVENT_TIC" rooms and
 * through the IM group otherwise; once sent it is broadcast as SEND_LOCAL_MSG and the field is
 * cleared. While messages are not allowed the input is disabled.
 */
public class LiveSendView extends LinearLayout {

    private final EditText inputField;
    private final TextView sendButton;
    private String eventName;
    private String roomId;
    private boolean allowMessage = true;
    private boolean sending;

    public LiveSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inputField = new EditText(context);
        inputField.setHint("说点什么...");
        inputField.setSingleLine(true);
        addView(inputField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new TextView(context);
        sendButton.setText("发送");
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        sendButton.setPadding(pad, pad, pad, pad);
        sendButton.setOnClickListener(v -> send());
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Room the messages go to; the other values describe the class and are not needed to send. */
    public void setSendParams(String eventName, String state, String classId, String streamName,
                              String pushUrl, String roomId) {
        this.eventName = eventName;
        this.roomId = roomId;
    }

    public void setAllowmsg(boolean allow) {
        this.allowMessage = allow;
        inputField.setEnabled(allow);
        sendButton.setEnabled(allow);
        inputField.setHint(allow ? "说点什么..." : "禁言中");
    }

    /** Text typed on the input screen comes back here; isSend sends it at once. */
    public void handleInput(String content, boolean isSend) {
        inputField.setText(content != null ? content : "");
        if (isSend) {
            send();
        }
    }

    public void onInputResult(String content, boolean isSend) {
        handleInput(content, isSend);
    }

    private void send() {
        final String text = inputField.getText().toString().trim();
        if (TextUtils.isEmpty(text) || sending) {
            return;
        }
        if (!allowMessage) {
            CommonUtils.showToast(getContext(), "您已被禁言");
            return;
        }
        AccountInfoBean account = MyApp.accountInfo;
        if (account == null || !(getContext() instanceof BaseActivity)) {
            CommonUtils.showToast(getContext(), "消息发送失败");
            return;
        }
        final CustomMessageBean message = new CustomMessageBean(text, account.getAvatar(), account.getUsername());
        String data = new Gson().toJson(message);
        sending = true;
        MessageSender.SendCallback callback = new MessageSender.SendCallback() {
            @Override
            public void onError2(int errorCode, String errorMessage) {
                sending = false;
                CommonUtils.showToast(getContext(), errorCode == 10017 ? "您已被禁言" : "消息发送失败");
            }

            @Override
            public void onSuccess(String result) {
                sending = false;
                Intent intent = new Intent("SEND_LOCAL_MSG");
                intent.putExtra("msg", message);
                getContext().sendBroadcast(intent);
                inputField.setText("");
            }
        };
        if (MessageSender.TIC_EVENT_TAG.equals(eventName)) {
            MessageSender.sendGroupCustomByTic((BaseActivity) getContext(), data, callback);
        } else {
            MessageSender.sendGroupCustom(roomId, data, callback);
        }
    }
}
