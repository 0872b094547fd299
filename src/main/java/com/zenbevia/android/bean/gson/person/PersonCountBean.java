/*
 * Holds a user's counters as Strings: totals per content kind, matching favorite counts, follow
 * and fans, the avatar and favorite_thumb image strings, and goods_buy. Getters return the values
 * unparsed, so a caller that compares or sums them must convert each String and handle null.
 */
package com.zenbevia.android.bean.gson.person;

public class PersonCountBean
{
    /**
     * Plain per-kind counts. Several have a favorite twin below, for example qupu with
     * qupu_favorite, read through getQupu and getQupu_favorite.
     */
    private String wenda;
    private String answer;
    private String jiemu;
    private String pudan;
    private String qupu;
    private String qudan;
    private String zhengqu;
    private String news;
    private String album;
    private String diantai;
    private String zhuanlan;
    private String video;

    private String follow;              // 关注
    private String fans;                // 粉丝
    private String avatar;              // 头像
    private String pudan_favorite;      // 我的卜单
    private String qupu_favorite;       // 我的曲谱
    private String qudan_favorite;      // 我的曲单
    private String video_favorite;      // 我的视频   ===>    这里可以拿到三个数   jiemu_favorite  diantai_favorite   zhuanlan_favorite
    private String zhengqu_favorite;    // 我的征曲
    private String jiemu_favorite;      // 我的课程
    private String news_favorite;       // 我的新闻
    private String diantai_favorite;    // 我的电台 我的视频
    private String zhuanlan_favorite;   // 我的专辑 我的新闻
    private String favorite_thumb;      // 收藏缩略图
    /**
     * goods_buy has its own getter and no plain count partner, unlike the favorite pairs above.
     */
    private String goods_buy;           // 我的商品

    public String getAvatar()
    {
        return avatar;
    }

    public String getFavorite_thumb()
    {
        return favorite_thumb;
    }

    public String getFollow()
    {
        return follow;
    }

    public String getGoods_buy()
    {
        return goods_buy;
    }

    public String getJiemu_favorite()
    {
        return jiemu_favorite;
    }

    public String getPudan()
    {
        return pudan;
    }

    public String getPudan_favorite()
    {
        return pudan_favorite;
    }

    public String getQudan()
    {
        return qudan;
    }

    public String getQudan_favorite()
    {
        return qudan_favorite;
    }

    public String getQupu()
    {
        return qupu;
    }

    public String getVideo_favorite()
    {
        return video_favorite;
    }
}
