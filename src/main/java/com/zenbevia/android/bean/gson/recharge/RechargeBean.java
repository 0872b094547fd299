package com.zenbevia.android.bean.gson.recharge;

import java.io.Serializable;

/**
 * One recharge option; choose marks the selected one in the list.
 */
public class RechargeBean implements Serializable {

    private String id;
    private String title;
    private boolean choose;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
