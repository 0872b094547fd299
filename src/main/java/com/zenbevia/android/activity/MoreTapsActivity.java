/*
 * Shows a full-screen list of tap types loaded from the server. launch opens it with a
 * slide-in-from-bottom animation, and the close button leaves with the matching slide-out.
 * onCreate lays the content out under the status bar, builds the list with an adapter that starts
 * with no items, then sends the request; the JSON array in the response is parsed into TaptypeBean
 * objects and handed to that same adapter. The context field must be set before initViews and
 * loadTaps run, because both pass it on.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.index.IndexTapTypeAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.index.TaptypeBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MoreTapsActivity extends ImmesionThemeActivity {

    MoreTapsActivity context;
    View closeButton;
    ListView listView;
    IndexTapTypeAdapter adapter;

    private void initViews(){
        // The top bar gets a fixed height and a top margin equal to the status bar height, because
        // onCreate lets the layout extend under the status bar and the bar would otherwise sit
        // beneath it.
        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p44));
        View paddingTopView = findViewById(R.id.toplayout);
        layoutParams.setMargins(0,getStatusBarHeight(),0,0);
        paddingTopView.setLayoutParams(layoutParams);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithExitAnim(R.anim.out_from_bottom);
            }
        });
        listView = (ListView)findViewById(R.id.listview);
        // The adapter starts with null items, so the list stays blank until loadTaps delivers data
        // through setItems.
        adapter = new IndexTapTypeAdapter(context,null);
        listView.setAdapter(adapter);
    }

    public static void launch(BaseActivity context) {
        Intent intent = new Intent(context, MoreTapsActivity.class);
        context.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the status bar and asks for dark status icons; initViews
        // makes room with the top bar's margin.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_moretap);
        context = this;
        initViews();
        loadTaps();
    }

    private void loadTaps() {
        // The user parameters are appended to the tap URL before the request, and the final URL is
        // logged.
        String url = ApiEndpoints.appendUserParams(context, ApiEndpoints.tapUrl());
        Logger.logMessage("url:" + url);
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String data) throws Exception {
                // The TypeToken keeps the generic ArrayList<TaptypeBean> type, so Gson builds a
                // typed list instead of a list of raw maps.
                Type type = new TypeToken<ArrayList<TaptypeBean>>() {}.getType();
                ArrayList<TaptypeBean> tags = new Gson().fromJson(data, type);
                adapter.setItems(tags);
            }

            @Override
            public void onError(Exception ex) {
                // On failure only a toast is shown, and the adapter keeps whatever items it
                // already had.
                CommonUtils.showToast(context, "");
            }
        });
    }
}
