/*
 * Shows a list that starts with the top-level areas from the area-list endpoint. Tapping an area
 * requests the areas under its code, and when there are some they replace the list in place, so
 * one screen walks down level after level. When a tapped area has no children, its code is
 * returned as the result and the screen closes. loadAreaByCode separately fetches the area-info
 * record for a single code.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenbevia.android.adapter.address.AddressAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.address.AddressBean;
import com.zenbevia.android.bean.gson.address.AddressListbean;
import com.zenbevia.android.bean.gson.address.AreaBean;
import com.zenbevia.android.bean.gson.address.AreaInfoBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

/**
 * Picks a region level by level (province, city, district) from the server's area lists. The code
 * of the last level picked goes back to the caller as the "code" extra for request code 200.
 * loadAreaByCode resolves a code to its province, city and district.
 */
public class ChooseCityActivity extends ImmesionThemeActivity {
    /**
     * The request code start() opens this screen with, and the one a caller's result arrives
     * under.
     */
    public static final int REQUEST_CODE = 200;

    public interface AreaCallback {
        void onAreaLoaded(AreaBean area);
    }

    private final ArrayList<AddressBean> areas = new ArrayList<>();
    private AddressAdapter adapter;

    public static void start(BaseActivity activity, String code) {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The callback runs only when the server knows the code. */
    public static void loadAreaByCode(BaseActivity activity, String code, AreaCallback callback) {
        // The code is appended as a query parameter to the area-info URL. Only a parsed response
        // whose error is "0" and whose data is present calls the callback; otherwise nothing is
        // called.
        activity.requestCached(ApiEndpoints.areaInfoUrl() + "&code=" + code, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) {
                AreaInfoBean bean = new Gson().fromJson(result, AreaInfoBean.class);
                if (bean != null && "0".equals(bean.getError()) && bean.getData() != null) {
                    callback.onAreaLoaded(bean.getData());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setId(com.zenbevia.android.R.id.list);
        adapter = new AddressAdapter(this, areas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped area becomes the parent of the next request. areas is replaced only
                // when that request returns children, so positions keep matching the list on
                // screen until then.
                loadLevel(areas.get(position));
            }
        });
        setContentView(listView);
        pageName = "地区选择";
        // A null parent asks for the top level.
        loadLevel(null);
    }

    /** Lists the areas under parent (the provinces when null); a parent without any is the pick. */
    private void loadLevel(AddressBean parent) {
        String url = ApiEndpoints.areaListUrl() + (parent == null ? "" : "&code=" + parent.getCode());
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) {
                AddressListbean bean = new Gson().fromJson(result, AddressListbean.class);
                // A response that fails to parse, or whose error is not "0", is treated the same
                // as an empty list.
                ArrayList<AddressBean> list = bean == null || !"0".equals(bean.getError()) ? null : bean.getData();
                if (list != null && !list.isEmpty()) {
                    areas.clear();
                    areas.addAll(list);
                    adapter.notifyDataSetChanged();
                } else if (parent != null) {
                    setResult(RESULT_OK, new Intent().putExtra("code", parent.getCode()));
                    finish();
                } else {
                    // At the top level there is no pick to return, so a failure toast is shown and
                    // the screen stays open.
                    CommonUtils.showToast(ChooseCityActivity.this, "地区加载失败");
                }
            }

            @Override
            public void onError(Exception e) {
                // A network error at any level only shows the toast. The current list stays, so
                // the user can tap again.
                CommonUtils.showToast(ChooseCityActivity.this, "地区加载失败");
            }
        });
    }
}
