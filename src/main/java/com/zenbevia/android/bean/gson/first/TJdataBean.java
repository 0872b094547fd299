package com.zenbevia.android.bean.gson.first;

/**
 * Every code below is a string; compare catid, type and biaoqian with equals on text such as
 * "1291", never with ==.
 */
public class TJdataBean {
    /*"id": 内容id,*/
    private String id;
    /*"title": 歌单标题,*/
    private String title;
    /*"shijian": 歌曲时长,*/
    private String shijian;
    /*"thumb": 缩略图,*/
    private String thumb;
    /*"isapp": 是否原声音乐 1:是 0:否,*/
    private int app;
    /*"catid": 栏目id 内容库：1289 课程库：1291 电台库：1309 黑胶库：1312 线下课：1315 原声音乐库：1317 海音原创台：1318 ,*/
    private String catid;
    /*"type": 类型 1:歌单、视频 2:专辑、单曲 3:音乐人,*/
    private String type;
    /*"description": 描述,*/
    private String description;
    /*"biaoqian":标签  1:新歌热歌榜2:体验榜 3：免费背单词 4：大神私藏歌单 5：自弹自唱作品站 6：每日好歌单 7：打 满分大作 8：作文贴着教学* 9：B站特训营 10：视频录课学堂 11：夏令营课程 12：精品课程 13:视频营 14：录课营 15:海音计划 16:海音公告 17:投稿自测 18:版权交易 19:流行 20:流行 21:其它 22:其它 23：理科 24：理科 25：英语 26：英语 27：文科 28：文科 29：综合 30：综合 31：AB慕课 32：消防 33：学习方法 34：海音在线 35：海音教室 36：节目推广 37：伴奏录制 38：原创发行 39：学习方法 40：作文学习方法 41：英语学习方法 42：线上学习 43：音乐节目推广 44：练歌房 45：我的标签 46：亨利小熊星单词 47：火星球精选 48：NEEQ-NESA英语水平测试 49：二级高级口译笔译培训 50：肖四宝典串讲 51：医师资格证考试 52：高中语文主题直播课 53：签约经纪人 54：有创意单曲 55：当红档期 56：宝藏新人 57：热门排行榜 ,*/
    private String biaoqian;
    /*"url": 跳转地址*/
    private String url;


    public String getBiaoqian() {
        return biaoqian;
    }

    public String getCatid() {
        return catid;
    }

    public String getId() {
        return id;
    }

    /**
     * shijian is a track duration here, unlike HotBean where it is a user name.
     */
    public String getShijian() {
        return shijian;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    /**
     * type: 1 list or video, 2 album or track, 3 musician, per the note.
     */
    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
