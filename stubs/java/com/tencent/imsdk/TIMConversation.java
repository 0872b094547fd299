/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMConversation): a one-to-one or group chat; see TIMManager. */
package com.tencent.imsdk;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Needs a logged-in user; a group message also needs the user to be a member of the group and to pass the room rule. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        final String sender = manager.getLoginUser();
        int code = 0;
        String desc = null;
        if (sender == null) {
            code = TIMManager.ERR_NOT_LOGGED_IN;
            desc = "not logged in";
        } else if (msg == null || msg.getElementCount() == 0 || peer == null || peer.isEmpty()
                || (type != TIMConversationType.C2C && type != TIMConversationType.Group)) {
            code = TIMManager.ERR_INVALID_PARAMETERS;
            desc = "invalid message or conversation";
        } else if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer, sender)) {
            code = TIMManager.ERR_NOT_GROUP_MEMBER;
            desc = "not a member of group " + peer;
        }
        if (code != 0) {
            final int errCode = code;
            final String errDesc = desc;
            manager.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(errCode, errDesc);
                    }
                }
            });
            return;
        }
        if (type == TIMConversationType.Group) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String[] refused = roomRule(sender, msg);
                    if (refused != null) {
                        manager.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onError(Integer.parseInt(refused[0]), refused[1]);
                                }
                            }
                        });
                    } else {
                        send(msg, sender, callBack);
                    }
                }
            }, "TIM-send").start();
            return;
        }
        send(msg, sender, callBack);
    }

    private void send(final TIMMessage msg, String sender, final TIMValueCallBack<TIMMessage> callBack) {
        msg.stamp(this, sender);
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
                if (!msg.isSelf()) { // the others in the chat get it, the sender does not get it back
                    TIMManager.getInstance().deliver(msg);
                }
            }
        });
    }

    /**
     * The chat service's room rule for a group message, with the room state of the API stand-in (the
     * setting "api.base.url", im/send): {code, desc} when refused (10017 for a member shut up in the
     * room), else null, the chat line then kept for the room. Without the setting nothing is refused.
     */
    private String[] roomRule(String sender, TIMMessage msg) {
        String base = System.getProperty("api.base.url", "");
        if (base.isEmpty()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMCustomElem) {
                content.append(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
            } else if (elem instanceof TIMTextElem) {
                content.append(((TIMTextElem) elem).getText());
            }
        }
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(base + "index.php?m=im&c=api&a=send").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(("group=" + URLEncoder.encode(peer, "UTF-8") + "&from=" + URLEncoder.encode(sender, "UTF-8")
                    + "&content=" + URLEncoder.encode(content.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            return "0".equals(answer.optString("error")) ? null : new String[]{answer.optString("error"), answer.optString("msg")};
        } catch (Exception e) {
            return new String[]{"-1", "http request error: " + e};
        }
    }
}
