/*
 * Opens the product screen that matches a product's type id. Course and member ids share
 * ProductNewActivity, the live id uses ProductLiveActivity, and any other id does nothing.
 */
package com.zenbevia.android.module.coupon;

import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.activity.ProductNewActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.util.common.CommonUtils;

/**
 * 根据商品 typeid 跳转到对应页面
 */
public class ProductTypeNavigator {

    public static void openProduct(BaseActivity activity, ProductBean product) {
        // Rapid repeated taps are ignored, and a product with an empty type id opens nothing.
        if (CommonUtils.isFastClick()) return;
        if (!CommonUtils.isNotEmpty(product.getTypeid())) return;

        switch (product.getTypeid()) {
            case ProductTypeIds.TYPE_COURSE:
            case ProductTypeIds.TYPE_MEMBER:
                ProductNewActivity.start(activity, product.getId(), product.getTypeid());
                break;
            case ProductTypeIds.TYPE_LIVE:
                ProductLiveActivity.start(activity, product.getId());
                break;
        }
    }
}
