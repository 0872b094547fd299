package com.zenbevia.android.bean.gson.dynamic;

import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.content.PicBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.bean.gson.tv.program.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable: user, goods, file, belong, live and picture hold other beans, which must be
 * serializable too for this object to write out.
 */
public class ObjectBean implements Serializable{
    /**id": 分享的内容id,
     "title": 分享的内容标题,
     "user": 分享者,
     "ismusician": 是否是音乐人 1:是 0:否,
     "modelid": 1：音乐库2：专辑3：单曲,
     "description": 简介,
     "image": 直播间封面图,
     "thumb": 分享内容缩略图,
     "url": 跳转地址,
     "is_buy": 是否购买,
     "goods": 分享的单曲信息,
     "password": 专辑或单曲密码,
     "file":单曲文件信息,
     "catid": 栏目id 课程库：1291|专辑：1318,
     "belong": 关联内容,
     "bought": 是否已领取 1:是,
     "live": 内容,
     "picture":单曲图",
     "pic":单曲图,
     "allow": 是否可购买 1:可以*/private String id;//": 分享的内容id,
    private String title;//": 分享的内容标题,
    private PersonBean user;//": 分享者,
    private String modelid;//": 1：音乐库2：专辑3：单曲,
    private String description;//": 简介,
    private String image;//": 直播间封面图,
    private String thumb;//分享内容缩略图
    private String url;//": 跳转地址,
    /**
     * is_buy and bought are string flags; test with "1".equals(...) so a null value counts as no.
     */
    private String is_buy;//": 是否购买 0:没有购买1:已经购买,
    private ProductBean goods;//": 分享的单曲信息,
    private ArrayList<FileBean> file;//单曲文件信息,
    /**
     * catid picks the section, 1291 or 1318 per the note; setCatid overwrites it after parsing.
     */
    private String catid;//": 栏目id 课程库：1291|专辑：1318,
    private BelongBean belong;//": 关联内容,
    private String bought;//": 是否已领取 1:是,
    private ContentBean live;//": 内容,
    /**
     * Two keys carry track images: picture as PicBean objects, pic as plain strings.
     */
    private ArrayList<PicBean> picture;//": 单曲图",
    private ArrayList<String> pic;//": 单曲图,
    private String goodsid;//分享赠送的优惠券id

    public BelongBean getBelong() {
        return belong;
    }

    public String getBought() {
        return bought;
    }

    public String getCatid() {
        return catid;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<FileBean> getFile() {
        return file;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public ContentBean getLive() {
        return live;
    }

    public String getModelid() {
        return modelid;
    }

    public ArrayList<String> getPic() {
        return pic;
    }

    public ArrayList<PicBean> getPicture() {
        return picture;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public PersonBean getUser() {
        return user;
    }

    /**
     * The only setters; they change this instance in place, so every holder of the same object
     * sees the new value.
     */
    public void setBought(String bought) {
        this.bought = bought;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }
}
