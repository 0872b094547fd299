/*
 * Holds the body of one message. Most fields are flat strings (id, title, thumb, url, price,
 * update counts), and three fields are nested objects: live, video and login_user. The class has
 * getters only and assigns nothing itself, so any field may come back null.
 */
package com.zenbevia.android.bean.gson.message;

import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

public class MessageContentBean
{
    private String modelid;
    private String id;
    private LiveClassDataBean live;
    private ContentBean       video;
    private String qupu;
    private PersonBean        login_user;
    private String title;
    private String thumb;
    private String url;
    private String type;
    private String typeid;
    private String description;
    /**
     * price is kept as text, not a number, so any arithmetic needs a parse that copes with null or
     * non-numeric values.
     */
    private String price;
    /**
     * update_num is also a String and is returned as-is, with no numeric conversion.
     */
    private String update_num;
    private String update_title;

    public String getDescription()
    {
        return description;
    }

    public String getId()
    {
        return id;
    }

    public LiveClassDataBean getLive()
    {
        return live;
    }

    public PersonBean getLogin_user()
    {
        return login_user;
    }

    public String getModelid()
    {
        return modelid;
    }

    public String getPrice()
    {
        return price;
    }

    public String getQupu()
    {
        return qupu;
    }

    public String getThumb()
    {
        return thumb;
    }

    public String getTitle()
    {
        return title;
    }

    public String getType()
    {
        return type;
    }

    public String getTypeid()
    {
        return typeid;
    }

    public String getUpdate_num()
    {
        return update_num;
    }

    public String getUpdate_title()
    {
        return update_title;
    }

    public String getUrl()
    {
        return url;
    }

    public ContentBean getVideo()
    {
        return video;
    }
}
