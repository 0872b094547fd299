/*
 * Holds only a list of CategoryBean entries read through a getter, which returns null until the
 * list is assigned.
 */
package com.zenbevia.android.bean.gson.mine;

import java.util.ArrayList;

public class MineTabTVBean{

    private ArrayList<CategoryBean> category;

    public ArrayList<CategoryBean> getCategory() {
        return category;
    }
}
