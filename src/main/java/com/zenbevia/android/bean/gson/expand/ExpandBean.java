package com.zenbevia.android.bean.gson.expand;

import java.io.Serializable;

/**
 * 直播关联的延伸课程
 */

public class ExpandBean implements Serializable {

    /**id": 课程id,
     "title": 课程名称,
     "thumb": 封面,
     "description": 描述,
     "catid": 栏目id 直播课程:1291,
     "url": 课程地址,
     "start_time": 开课时间戳,
     "end_time": 结课时间戳,
     "price": 售价,
     "original_price": 原价,
     "begin_time": 有效期开始时间,
     "over_time": 有效期结务时间,
     "show_avatar": 前端用户几个头像 示例3个 ,
     "buyer_reward_text": 购买返学币文字,
     "reward_text": 关联直播领取米币文字,
     "username":作者,
     "course_title":关联直播标题,
     "button_text":按鈕名称*/

    private String id;
    /**
     * Keys in the note above without a field here, such as price or start_time, are ignored when
     * parsing; add a field of the same name to read one.
     */
    private String thumb;
    private String description;
    private String url;
    private String buyer_reward_text;//购买返学币文字
    private String reward_text;//关联直播领取米币文字
    /**
     * show_avatar is a count held as a string, e.g. "3"; parse it before use.
     */
    private String show_avatar;//前端用户几个头像	示例三个
    private String course_title;//关联直播标题
    private String button_text;//按鈕名称
    private String username;//作者


    public String getButton_text() {
        return button_text;
    }

    public String getBuyer_reward_text() {
        return buyer_reward_text;
    }

    public String getCourse_title() {
        return course_title;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getReward_text() {
        return reward_text;
    }

    public String getShow_avatar() {
        return show_avatar;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }
}
