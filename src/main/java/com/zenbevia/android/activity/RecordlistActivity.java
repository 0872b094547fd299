/*
 * Shows two play histories kept by the DAOs, programs and piano pieces, switching one ListView
 * between two adapters when a tab is tapped. initData reads both lists and builds both adapters
 * before initViews runs, because initViews ends with switchTab, which needs them. A header row
 * carries the list title, a record count and, on the song tab only, a play-all button. A
 * non-exported receiver reloads the matching list when records are added or removed and dismisses
 * a dialog that the song adapter hands over.
 */
package com.zenbevia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.SongRecordAdapter;
import com.zenbevia.android.adapter.TvRecordAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.program.ProgramBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;

import java.util.ArrayList;

import playhistory.ProgramRecordDao;
import playhistory.SongRecordDao;

/**
 * 曲谱播放记录界面
 * <p>
 * 负责显示用户最近播放的节目和最近的曲谱，并提供相关操作
 */
public class RecordlistActivity extends ImmesionThemeActivity {

    /**
     * scoreTab and scoreLine belong to the program tab (isTv true); songTab and songLine belong to
     * the song tab.
     */
    TextView scoreTab, songTab, headerTitle, countText;
    View scoreLine, songLine;
    ListView listView;

    SongRecordAdapter songAdapter;
    TvRecordAdapter tvAdapter;
    RecordlistActivity selfActivity;
    //列表头的“全部播放”
    View playAllLayout;

    //当前是节目列表还是曲谱列表
    boolean isTv = true;

    ArrayList<SongBean> songList;
    ArrayList<ProgramBean> tvList;

    SimpleTopbar topbar;

    /**
     * Set through the song adapter's callback so the ADDTO_NEW_SONGLIST broadcast can dismiss it.
     */
    AlertDialog dialog;
    /**
     * Taken from the DAO count for the visible tab, not from the size of the adapter's list.
     */
    int count; //节目数或曲谱数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selfActivity = this;
        setContentView(R.layout.activity_recordlist);

        initData();
        initViews();

        registerActionReceiver();

        pageName = "最近播放";
    }

    private void initData() {
        // The program tab is shown when the caller passes no extra.
        isTv = getIntent().getBooleanExtra("isTv", true);
        // songList is assigned inside the constructor call; the play-all button later plays
        // whatever songList holds.
        songAdapter = new SongRecordAdapter(this, songList = SongRecordDao.getAll(selfActivity), new RankView.RankDialogCallback() {
            @Override
            public void onDialogReady(AlertDialog dialog) {
                RecordlistActivity.this.dialog = dialog;
            }
        });

        tvAdapter = new TvRecordAdapter(this, tvList = ProgramRecordDao.getAll(selfActivity));
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.setBackListener(selfActivity);

        scoreTab = findViewById(R.id.scoretext);
        scoreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTv = true;
                switchTab();
            }
        });
        songTab = findViewById(R.id.songtext);
        songTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTv = false;
                switchTab();
            }
        });
        scoreLine = findViewById(R.id.line1);
        songLine = findViewById(R.id.line2);

        //header
        View headerView = LayoutInflater.from(selfActivity).inflate(R.layout.head_record, null);
        // headerTitle, countText and playAllLayout live inside the header layout, not the activity
        // layout, so they are found through headerView.
        headerTitle = headerView.findViewById(R.id.text);

        countText = headerView.findViewById(R.id.count);
        playAllLayout = headerView.findViewById(R.id.playalllayout);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so an empty history does nothing; the play-all row is only visible on
                // the song tab.
                if (songList != null && songList.size() > 0) MusicPlayer.playSongList(selfActivity,
                        songList, -1, false, "最近播放");
            }
        });

        listView = findViewById(R.id.listview);
        // Added before switchTab calls setAdapter; on older platform versions ListView rejects
        // headers added after an adapter is set.
        listView.addHeaderView(headerView);

        switchTab();
    }

    private void switchTab() {
        scoreTab.setSelected(isTv);
        songTab.setSelected(!isTv);
        scoreLine.setVisibility(isTv ? View.VISIBLE : View.GONE);
        songLine.setVisibility(isTv ? View.GONE : View.VISIBLE);

        // Each tab change swaps the adapter on the same ListView, so the header stays while the
        // rows change.
        listView.setAdapter(isTv ? tvAdapter : songAdapter);
        headerTitle.setText(isTv ? "节目列表" : "钢琴曲列表");
        playAllLayout.setVisibility(isTv ? View.GONE : View.VISIBLE);

        refreshCount();
    }

    private void refreshCount() {
        // When the visible history has no records the base class's empty view is shown, and the
        // header still reads 0.
        count = isTv ? ProgramRecordDao.count(selfActivity) : SongRecordDao.count(selfActivity);
        if (count == 0) showEmptyView();
        else hideEmptyView();

        countText.setText(String.valueOf(count));
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADDTO_NEW_SONGLIST");
        intentFilter.addAction("REMOVE_FROM_SONGRECORD");
        intentFilter.addAction("ADD_TO_SONGRECORD");
        intentFilter.addAction("REMOVE_FROM_TVRECORD");
        intentFilter.addAction("ADD_TO_TVRECORD");
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception ex) { }
    }

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Add and remove both reload the full list from the DAO; refreshCount counts the
                // visible tab, so a change to the hidden tab leaves the header value as it was.
                case "REMOVE_FROM_SONGRECORD":
                case "ADD_TO_SONGRECORD": {
                    songList = SongRecordDao.getAll(selfActivity);
                    songAdapter.setItems(songList);
                    refreshCount();
                }
                break;

                case "REMOVE_FROM_TVRECORD":
                case "ADD_TO_TVRECORD": {
                    tvList = ProgramRecordDao.getAll(selfActivity);
                    tvAdapter.setItems(tvList);
                    refreshCount();
                }
                break;

                // Closes the last dialog the song adapter reported; nothing happens if none was
                // reported.
                case "ADDTO_NEW_SONGLIST": {
                    if (dialog != null) dialog.dismiss();
                }
                break;
            }
        }
    };

    /**
     * isTv selects which tab opens first.
     */
    public static void start(Context context, boolean isTv) {
        Intent intent = new Intent(context, RecordlistActivity.class);
        intent.putExtra("isTv", isTv);
        context.startActivity(intent);
    }
}
