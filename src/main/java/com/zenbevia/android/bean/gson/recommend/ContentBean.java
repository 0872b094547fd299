/*
 * Holds one content item's data as a Serializable value object: ids, title, pricing, purchase and
 * coupon flags, linked people and goods. RecommendListBean, RecommendBean and ScoreIndexBean
 * collect these items in lists. Nearly every field is a String, including counts and yes/no
 * values, so callers compare with text such as "1".equals(getHas_coupon()). Most fields have no
 * setter, so apart from the four constructors they are filled by reflection such as
 * deserialization. Only isChoose, download_status, goods and the public fields parent, audio,
 * threshold and triangle can be changed from outside.
 */
package com.zenbevia.android.bean.gson.recommend;

import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.score.content.PicBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相关推荐bean
 */
public class ContentBean implements Serializable{
   private String id;//课程id
   private String modelid;//模型id,决定了播放和详细信息页面
   private String filenum;
   private String title;//课程标题
   private String thumb;//课程缩略图路径
   private String courseid;//同课程id
   private String url;//链接
   private String is_original;//是否原创,0不是,1是
   private String status;//状态,为0表示审核中
   private String state;
   private String hits;//点击数
   private String goods_typeid;//商品类型
   private String catid;//课程分类id
   private String goodsid;//商品id
   private String inputtime;//文章录入时间
   private String overdue;//是否过期(交易结束)
   private String overduedate;//交易结束时间,-1为无限制
   private String teacher_uid;//同courseid
   private String bought;//销量
   private String bought_total;
   private String price;//价格,单位: 元
   private String duration;//课程时长
   private String mode;//课程模式
   private String repay;//售后条款,1为有
   private String is_buy;//是否已购买
   private String has_coupon;//是否有优惠券可以领取,1为有,0为无
   private String vip_flag;//是否是vip会员(双师),1为是,0为否

   /**
    * These six fields each have a getter but no setter, and no constructor sets them, so they hold
    * null unless filled by reflection.
    */
   private String videoid;
   private String username;
   private String zhengren;
   private String jiemus;
   private String qupus;
   private String zhengqus;

   /**
    * goods is the one nested object with a setter, so callers can attach or replace the product
    * after loading, while the lists and person beans below can only be read.
    */
   private ProductBean goods;
   private ArrayList<PicBean> picture;
   private ArrayList<ExchangeGoodsBean> code_coupons;
   private PersonBean teacher;
   private PersonBean teacher_info;
   private PersonBean user;

    /**
     * Declared without an access modifier, so classes in this package can assign the coupon list
     * directly as well as read it through getCoupons.
     */
    ArrayList<CouponBean> coupons;//优惠券列表

    //专栏相关
    private String zhengrenid;
    /**
     * zhengquid, qupuid and jiemuid are also set by the seven-argument constructor, while
     * zhengrenid, content and diaoshi are not set by any constructor.
     */
    private String zhengquid;
    private String jiemuid;
    private String qupuid;
    private String content;
    private String diaoshi;

    /**
     * Client-side state with setters: isChoose starts false and download_status starts 0, and
     * nothing in this class reads them except their own accessors.
     */
    private boolean isChoose;
    private int download_status;

    /**
     * Public and never assigned in this class, so parent is null unless a caller links this item
     * to another, and getParent returns the same value as direct field access.
     */
    public ContentBean parent;
    /**
     * Public, so it can be written directly; the seven-argument constructor also sets it, and
     * getAudio reads it.
     */
    public String audio;

    /**
     * Argument order is model id first, then id: new ContentBean("3", "42") gives modelid "3" and
     * id "42", and every other field stays at its default.
     */
    public ContentBean(String modelid,String id) {
        this.id=id;
        this.modelid=modelid;
    }

    /**
     * Fills only id, title and duration, leaving flags, prices and nested beans null, so callers
     * of the matching getters must allow for null.
     */
    public ContentBean(String id, String title, String duration) {

        this.id = id;
        this.title = title;
        this.duration = duration;
    }
    /**
     * Leaves every reference field null, isChoose false and download_status 0, and any values come
     * later through reflection or the setters.
     */
    public ContentBean(){

    }

    /**
     * Parameters run id, title, uid, zhengquid, qupuid, audio, jiemuid, which differs from field
     * order, so the third argument lands in uid and the sixth in the public audio field.
     */
    public ContentBean(String id, String title, String uid, String zhengquid, String qupuid, String audio, String jiemuid) {
        this.id = id;
        this.title = title;
        this.uid = uid;
        this.zhengquid = zhengquid;
        this.qupuid = qupuid;
        this.audio = audio;
        this.jiemuid = jiemuid;
    }

    public String getQupuid() {
        return qupuid;
    }
    public String getAudio() {
        return audio;
    }

    public ContentBean getParent() {
        return parent;
    }
    /**
     *  满减条件
     */
    public String threshold;
    /**
     * Public like threshold, with getTriangle and getThreshold as alternative read paths, and no
     * constructor sets either one.
     */
    public String triangle;
    
    public String getBought() {
        return bought;
    }

    public String getBought_total() {
        return bought_total;
    }

    public String getCatid() {
        return catid;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this bean; getCoupons and getPicture behave the same way.
     */
    public ArrayList<ExchangeGoodsBean> getCode_coupons() {
        return code_coupons;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<CouponBean> getCoupons() {
        return coupons;
    }

    public String getCourseid() {
        return courseid;
    }

    /**
     * Reads description, which is declared near the end of the class with isbuy, start_time,
     * start_timestamp, uid and nandu, and field position does not affect access in Java.
     */
    public String getDescription() {
        return description;
    }

    public String getDiaoshi() {
        return diaoshi;
    }

    public int getDownload_status() {
        return download_status;
    }

    public String getDuration() {
        return duration;
    }
    public String getFilenum() {
        return filenum;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public String getGoods_typeid() {
        return goods_typeid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getHas_coupon() {
        return has_coupon;
    }

    public String getHits() {
        return hits;
    }

    public String getId() {
        return id;
    }

    public String getInputtime() {
        return inputtime;
    }

    /**
     * Reads is_buy; getIsbuy below reads the separate isbuy field, and the two are filled
     * independently, so one may be null while the other is set.
     */
    public String getIs_buy() {
        return is_buy;
    }

    public String getIs_original() {
        return is_original;
    }

    public String getIsbuy() {
        return isbuy;
    }

    public String getJiemuid() {
        return jiemuid;
    }

    public String getJiemus() {
        return jiemus;
    }

    public String getMode() {
        return mode;
    }

    public String getModelid() {
        return modelid;
    }

    public String getNandu() {
        return nandu;
    }

    public String getOverdue() {
        return overdue;
    }

    public String getOverduedate() {
        return overduedate;
    }

    public ArrayList<PicBean> getPicture() {
        return picture;
    }

    public String getPrice() {
        return price;
    }

    public String getQupus() {
        return qupus;
    }

    public String getRepay() {
        return repay;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public PersonBean getTeacher() {
        return teacher;
    }

    public PersonBean getTeacher_info() {
        return teacher_info;
    }

    public String getTeacher_uid() {
        return teacher_uid;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getTriangle() {
        return triangle;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public PersonBean getUser() {
        return user;
    }

    public String getUsername() {
        return username;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getVip_flag() {
        return vip_flag;
    }

    public String getZhengquid() {
        return zhengquid;
    }

    public String getZhengqus() {
        return zhengqus;
    }

    public String getZhengren() {
        return zhengren;
    }

    public String getZhengrenid() {
        return zhengrenid;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    /**
     * Replaces the nested product bean, and passing null clears it so that getGoods then returns
     * null.
     */
    public void setGoods(ProductBean goods) {
        this.goods = goods;
    }

    /**
     * Each of these six fields has a getter above, and only uid is also set by a constructor, the
     * seven-argument one.
     */
    private String isbuy;
    private String start_time;
    private String start_timestamp;
    private String description;
    private String uid;

    private String nandu;
}
