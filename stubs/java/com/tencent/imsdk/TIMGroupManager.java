/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMGroupManager): group membership kept in this
 * process. Joining creates the group if needed; joins and quits send group tips (see TIMManager).
 */
package com.tencent.imsdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, Set<String>> members = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Joining a group the user is already in succeeds again without a new tip. */
    public void applyJoinGroup(String groupId, String reason, final TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null) {
            manager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupId == null || groupId.isEmpty()) {
            manager.fail(callBack, TIMManager.ERR_INVALID_PARAMETERS, "invalid group id");
            return;
        }
        boolean added;
        synchronized (this) {
            // A missing group is created here on the first join, whereas the IM service refuses to
            // join a group that does not exist; a repeated join also succeeds here instead of
            // being refused because the user is already a member.
            Set<String> set = members.get(groupId);
            if (set == null) {
                set = new LinkedHashSet<>();
                members.put(groupId, set);
            }
            added = set.add(user);
        }
        succeed(callBack);
        if (added) {
            manager.deliverTips(new TIMGroupTipsElem(TIMGroupTipsType.Join, groupId, user, Collections.singletonList(user)));
        }
    }

    public void quitGroup(String groupId, final TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null) {
            manager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (this) {
            Set<String> set = members.get(groupId);
            if (set == null || !set.remove(user)) {
                manager.fail(callBack, TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupId);
                return;
            }
        }
        succeed(callBack);
        manager.deliverTips(new TIMGroupTipsElem(TIMGroupTipsType.Quit, groupId, user, Collections.singletonList(user)));
    }

    synchronized boolean isMember(String groupId, String user) {
        Set<String> set = members.get(groupId);
        return set != null && set.contains(user);
    }

    private void succeed(final TIMCallBack callBack) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }
}
