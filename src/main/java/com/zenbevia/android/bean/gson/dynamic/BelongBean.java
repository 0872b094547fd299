/*
 * Describes related content as four Strings: id, title, modelid and thumb. It is Serializable,
 * which lets ObjectBean carry it as a field.
 */
package com.zenbevia.android.bean.gson.dynamic;

import java.io.Serializable;

public class BelongBean implements Serializable{
    private String id;//分享的内容id
    private String title;//分享的内容标题
    /**
     * The codes are stored as a String, so compare them with equals("1"), not with ==.
     */
    private String modelid;//1：音乐库2：专辑3：单曲
    private String thumb;//分享内容缩略图

    public String getId() {
        return id;
    }

    public String getModelid() {
        return modelid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }
}
