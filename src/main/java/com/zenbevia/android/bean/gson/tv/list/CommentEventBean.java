/*
 * Carries one int flag, public and also reachable through a getter and setter; it defaults to 0.
 */
package com.zenbevia.android.bean.gson.tv.list;

public class CommentEventBean {
    public int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
