/*
 * Holds a member count as a string and a member list; the count is never checked against the
 * list's size.
 */
package com.zenbevia.android.bean.gson.live.group;

import java.util.ArrayList;

public class GroupListDataBean {

    private String MemberNum;
    private ArrayList<GroupMemberBean> MemberList;

    public ArrayList<GroupMemberBean> getMemberList() {
        return MemberList;
    }

    public String getMemberNum() {
        return MemberNum;
    }
}
