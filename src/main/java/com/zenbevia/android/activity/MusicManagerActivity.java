/*
 * Shows the same three-section layout as the space column screen, but can be opened with or
 * without a space uid. loadContents sends a single request and reads the response in one of two
 * shapes. With no uid it expects a bare JSON array of ContentBean and shows or hides the empty
 * view by whether the array had items. With a uid it expects a ContentlistListBean and takes its
 * lists. In both cases only the score section's adapter receives content. A receiver registered in
 * onCreate reruns loadContents on six content-change actions, and onDestroy unregisters it.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ScoreListAdapter2;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.data.ModelListApi;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MusicManagerActivity extends ImmesionThemeActivity implements View.OnClickListener{
    SimpleTopbar topbar;
    MusicManagerActivity context;

    NestedScrollView scrollView;
    NoScrollListView tvList, scoreList, songList;
    ScoreListAdapter2 scoreAdapter;
    ScoreListAdapter2 songAdapter;
    ScoreListAdapter2 tvAdapter;
    ArrayList<ContentBean> scoreContents;
    ArrayList<ContentBean> songContents;
    ArrayList<ContentBean> tvContents;

    ImageView arrowTv, arrowScore, arrowSong;

    String spaceUid;

    String title;


    private void initViews(){
        topbar = (SimpleTopbar)findViewById(R.id.topbar);
        // The activity itself handles the top bar's back action; the double-tap listener scrolls
        // the page to the top.
        topbar.setBackListener(this);
        topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                scrollView.scrollTo(0, 0);
            }
        });
        topbar.setTitle(title);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        tvList = (NoScrollListView) findViewById(R.id.tvcontentlayout);
        // The flag is false when the screen was opened through start, which passes no space uid.
        tvAdapter = new ScoreListAdapter2(this, CommonUtils.isEmpty(spaceUid) ? false : true, scoreContents, "31");
        tvList.setAdapter(tvAdapter);
        scoreList = (NoScrollListView) findViewById(R.id.scorecontentlayout);
        scoreAdapter = new ScoreListAdapter2(this, CommonUtils.isEmpty(spaceUid) ? false : true, scoreContents, "28");
        scoreList.setAdapter(scoreAdapter);
        songList = (NoScrollListView) findViewById(R.id.songcontentlayout);
        songAdapter = new ScoreListAdapter2(this, CommonUtils.isEmpty(spaceUid) ? false : true, scoreContents, "20");
        songList.setAdapter(songAdapter);

        arrowTv = (ImageView)findViewById(R.id.arrow_tv);
        arrowScore = (ImageView)findViewById(R.id.arrow_score);
        arrowSong = (ImageView)findViewById(R.id.arrow_song);

        arrowTv.setOnClickListener(this);
        arrowScore.setOnClickListener(this);
        arrowSong.setOnClickListener(this);
    }

    /**
     * Expanding shows the list with its arrow at 0 degrees; collapsing hides it with the arrow at
     * 180.
     */
    private void toggleSection(View listView, View toggle, boolean expand) {
        listView.setVisibility(expand ? View.VISIBLE : View.GONE);
        toggle.setRotation(expand ? 0 : 180);
    }

    /**
     * Passes no extras, so onCreate reads a null spaceUid and title; the title is then replaced by
     * an empty string.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MusicManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both extras are read back in onCreate under the same keys.
     */
    public static void startForSpace(Context context, String spaceUid, String title) {
        Intent intent = new Intent(context, MusicManagerActivity.class);
        intent.putExtra("space_uid", spaceUid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * A field initializer, so the receiver exists before registerUpdateReceiver runs. Any of the
     * six actions reloads the list through loadContents.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "UPLOAD_SCORE":
                case "CREATE_COLUMN":
                case "MODIFY_COLUMN":
                case "CREATE_RADIO":
                case "MODIFY_RADIO":
                case "DELETE_ALBUM":
                    loadContents();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicmanager);
        context = this;

        spaceUid = getIntent().getStringExtra("space_uid");
        title = getIntent().getStringExtra("title");
        // Ensures the top bar and pageName get a non-null title when the screen was opened through
        // start.
        if (CommonUtils.isEmpty(title))
            title = "";
        pageName = title;
        initViews();

        // Runs after initViews, because the callback writes to scoreAdapter.
        loadContents();

        registerUpdateReceiver();
    }

    private void loadContents() {
        ModelListApi.getSpaceModelList(context, spaceUid, "", 1, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String data) throws Exception {
                // The parsing depends on the uid: no uid means a bare array, a uid means the
                // wrapper bean handled in the else branch.
                if (CommonUtils.isEmpty(spaceUid)) {
                    Type type = new TypeToken<ArrayList<ContentBean>>() {
                    }.getType();
                    ArrayList<ContentBean> contents = new Gson().fromJson(data, type);
                    boolean isempty = true;
                    if (contents != null && contents.size() > 0) {
                        scoreContents = contents;
                        scoreAdapter.setContents(contents);
                        isempty = false;
                    }
                    // The empty view is updated only in this no-uid branch.
                    if (isempty) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                } else {
                    // When the wrapper or its lists is missing or empty, the adapter keeps its
                    // previous content and the empty view is not changed.
                    ContentlistListBean bean = new Gson().fromJson(data, ContentlistListBean.class);
                    if (bean != null && bean.getLists() != null && bean.getLists().size() > 0) {
                        scoreContents = bean.getLists();
                        scoreAdapter.setContents(scoreContents);
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                // On failure only a toast is shown and the current list stays as it was.
                CommonUtils.showToast(context, "");
            }
        });
    }

    /**
     * The filter must list the same actions the receiver's switch handles.
     */
    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CREATE_COLUMN");
        intentFilter.addAction("MODIFY_COLUMN");
        intentFilter.addAction("CREATE_RADIO");
        intentFilter.addAction("MODIFY_RADIO");
        intentFilter.addAction("DELETE_ALBUM");
        intentFilter.addAction("UPLOAD_SCORE");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_tv:
                // Example: tapping the arrow of a visible list collapses it and turns the arrow to
                // 180 degrees; tapping again expands it and turns the arrow back to 0.
                toggleSection(tvList, arrowTv, tvList.getVisibility() != View.VISIBLE);
                break;
            case R.id.arrow_score:
                toggleSection(scoreList, arrowScore, scoreList.getVisibility() != View.VISIBLE);
                break;
            case R.id.arrow_song:
                toggleSection(songList, arrowSong, songList.getVisibility() != View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering throws if the receiver was never registered, for example when onCreate
        // failed early; that exception is swallowed so that onDestroy can finish.
        try{
            unregisterReceiver(receiver);
        }catch (Exception e){

        }
    }
}
