/*
 * A horizontal strip of recommended items. The constructor inflates view_zr_column into this
 * layout, gives the zrlist RecyclerView a horizontal manager and an empty
 * ZhengrenRecommendAdapter, and hides the view. setData passes a list to the adapter and shows the
 * view. A null list therefore shows an empty strip, because the adapter substitutes an empty list.
 */
package com.zenbevia.android.module.zr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;

import java.util.ArrayList;

public class ZhengrenColumnView extends LinearLayout {
    private RecyclerView recyclerView;
    private BaseActivity activity;
    private ZhengrenRecommendAdapter adapter;

    public ZhengrenColumnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_zr_column, this);

        initRecyclerView();

        // Stays hidden until setData is called.
        setVisibility(GONE);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.zrlist);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Passing null leaves the adapter's own empty list in place, so it reports 0 items.
        adapter = new ZhengrenRecommendAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
    }

    public void setData(ArrayList<ZhengrenBean> data) {
        adapter.setItems(data);
        setVisibility(VISIBLE);
    }
}
