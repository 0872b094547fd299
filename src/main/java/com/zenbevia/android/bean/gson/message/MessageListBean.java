package com.zenbevia.android.bean.gson.message;

import java.util.ArrayList;

// TYPE 名称
// 1 跟讲消息
// 2 查看历史课消息
// 3 订单消息
// 4 活动消息
// 5 打赏消息
// 6 课程消息
// 7 知问消息
// 8 轮播消息
// 9 卜单消息
// 11 付款消息
// 12 直播推送
// 13 审核信息
// 14 专刊消息
// 17 直播消息
// 19 直播打赏消息
// 21 邀请消息

public class MessageListBean
{
    /**
     * num1 counts unread and num2 counts read messages. Both are strings, like total.
     */
    private ArrayList<MessageBean> data;
    private String                    total;
    private String                    num1; // 未读消息条数
    private String                    num2; // 已读消息条数

    public ArrayList<MessageBean> getData()
    {
        return data;
    }

    public String getNum1()
    {
        return num1;
    }

    public String getNum2()
    {
        return num2;
    }

    public String getTotal()
    {
        return total;
    }
}
