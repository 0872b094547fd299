/*
 * Search index result split into nine categories. Each category is a RowData of its element type:
 * ZhengrenBean, ProductBean or NewsBean, or ContentBean for the other six fields.
 */
package com.zenbevia.android.bean.gson.search;

import com.zenbevia.android.bean.gson.RowData;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;

import lombok.Data;

@Data
public class SearchIndexBean {

    private RowData<ZhengrenBean> zhengren;
    private RowData<ProductBean> live;
    private RowData<ContentBean> video;
    private RowData<ContentBean> jiemu;
    private RowData<ContentBean> qudan;
    private RowData<ContentBean> qu;
    private RowData<ContentBean> pudan;
    private RowData<ContentBean> pu;
    private RowData<NewsBean> news;

}
