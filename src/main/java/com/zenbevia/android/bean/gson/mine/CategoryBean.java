/*
 * Describes one tappable category entry by title, icon, count, action and modelid. The entry is
 * built through a constructor and has no setters, so its fields are fixed once it is created.
 */
package com.zenbevia.android.bean.gson.mine;

public class CategoryBean
{
    private String action; // 点进操作，live表示直播列表，course表示课程列表，follow
                             // 表示我的关注列表，activity 表示优惠券页面
    private String icon;  // 未选中时图标
    public String getAction()
    {
        return action;
    }

    public String getIcon()
    {
        return icon;
    }
    public String getModelid()
    {
        return modelid;
    }

    public String getNum()
    {
        return num;
    }

    public String getTitle()
    {
        return title;
    }
    private String modelid;
    private String num;   // 会员数量
    private String title;  // 服务名称

    /**
     * The argument order is title, icon, num, action, modelid, which differs from the order the
     * fields are declared in. Two swapped strings still compile without warning.
     */
    public CategoryBean(String title,String icon,String num,String action,String modelid){
        this.title = title;
        this.icon = icon;
        this.num = num;
        this.action = action;
        this.modelid = modelid;
    }
}
