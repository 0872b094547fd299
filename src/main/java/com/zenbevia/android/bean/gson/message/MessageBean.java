package com.zenbevia.android.bean.gson.message;

/**
 * One notification. Every code in this class is a String, so compare with "0", not 0.
 */
public class MessageBean
{
    // type 0或4表示点击整行确认已读
    private String type; // 通知类型，0：无动作的通知（只显示一行文本），4：仅点击通知头部实现确认已读，及其他的任意数字表示点击通知任意位置进入详情并确认已读
    // action和action2参数只在type！=0时起作用
    // action === live 表示直播页面，
    // action === course 表示课程页面，
    // action === active 表示活动页面，
    // action === video表示视频页面
    // action === webview表示打开网页
    // action === goods 表示商品
    // action === col_level 表示专栏权限中心
    // action === null 表示页面已是详情页
    private String action;
    private String action2;
    private String messageid; // 消息ID
    private String subject;// 消息标题
    private MessageContentBean content;
    /**
     * setUnread changes only this object. The codes are "1" unread, "2" read and "3" starred.
     */
    private String unread; // 消息是否已读,，1 未读，2 已读,3 标星标
    private String status; // 1 成功，2 失败
    private String message_time; // 消息生成时间，如 2017-08-06 20:00

    public String getAction()
    {
        return action;
    }

    public String getAction2()
    {
        return action2;
    }

    public MessageContentBean getContent()
    {
        return content;
    }

    public String getMessage_time()
    {
        return message_time;
    }

    public String getMessageid()
    {
        return messageid;
    }

    public String getStatus()
    {
        return status;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getType()
    {
        return type;
    }

    public String getUnread()
    {
        return unread;
    }

    /**
     * status uses "1" for success and "2" for failure.
     */
    public void setStatus(String status){
        this.status = status;
    }
    public void setUnread(String unread)
    {
        this.unread = unread;
    }
}
