/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMConversation): a one-to-one or group chat; see TIMManager. */
package com.tencent.imsdk;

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

    /** Needs a logged-in user; a group message also needs the user to be a member of the group. */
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
        msg.stamp(this, sender);
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });
        manager.deliver(msg);
    }
}
