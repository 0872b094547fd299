/*
 * Reports page start and end to the analytics SDK, naming the page by pageName or by the class's
 * simple name when that is empty. The page calls run before super, so they come ahead of the
 * session calls in BaseActivity.
 */
package com.zenbevia.android.app.activity;

import com.zenbevia.android.util.common.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class NormalActivity extends BaseActivity {

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(CommonUtils.isNotEmpty(pageName) ? pageName : getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(CommonUtils.isNotEmpty(pageName) ? pageName : getClass().getSimpleName());
        super.onResume();
    }
}
