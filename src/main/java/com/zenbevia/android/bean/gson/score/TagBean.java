/*
 * Holds one tag's id, name, order and model id as a Serializable value, plus an isChoose flag for
 * marking it selected.
 */
package com.zenbevia.android.bean.gson.score;

import java.io.Serializable;

public class TagBean implements Serializable{
    private String id;
    private String name;
    private String listorder;
    private String modelid;
    private boolean isChoose;

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

   

    public String getId() {
        return id;
    }

    public String getListorder() {
        return listorder;
    }

    public String getModelid() {
        return modelid;
    }

    public String getName() {
        return name;
    }

    /**
     * setId is the only setter for the loaded fields, so a tag's id can be replaced while its name
     * and order stay fixed.
     */
    public void setId(String id) {
        this.id = id;
    }

}
