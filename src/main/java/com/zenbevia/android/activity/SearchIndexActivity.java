/*
 * Runs the search landing screen: a topbar with a search box, five category tiles, a grid of hot
 * search words and a history panel. Tapping a tile or the search box calls setType, which stores
 * the category, passes it to the topbar and opens the history panel for it; the cancel button and
 * onPause close the panel. onCreate reads the starting category, wires the views, requests the hot
 * words, applies the category and schedules the keyboard to open after 300 ms. The paused flag,
 * set in onPause and cleared in onResume, stops that delayed task from opening the keyboard once
 * the screen is no longer in front.
 */
package com.zenbevia.android.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.search.HotSearchAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.ui.self.HistoryView;
import com.zenbevia.android.ui.self.topbar.SearchIndexTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchIndexActivity extends ImmesionThemeActivity implements View.OnClickListener {
    /**
     * Written on the main thread in onPause and onResume, and read from the Timer's own thread.
     */
    boolean paused;
    SearchIndexTopbar topbar;
    SearchIndexActivity self;
    /**
     * Category code: 0 by default, and 1 to 5 for the song, score, tv, zr and person tiles.
     */
    int type;
    Timer timer;
    View songLayout, scoreLayout, tvLayout, zrLayout, personLayout;
    NoScrollGridView hotGrid;
    HotSearchAdapter hotAdapter;
    HistoryView historyView;
    InputMethodManager inputMethodManager;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SearchIndexActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setBackgroundResource(R.drawable.theme_gradient);
        // Tapping the box reopens history for the current category without changing it.
        topbar.searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(type);
            }
        });
        topbar.setActivity(self);
        topbar.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyView.hide();
            }
        });
        songLayout = findViewById(R.id.songlayout);
        scoreLayout = findViewById(R.id.scorelayout);
        tvLayout = findViewById(R.id.tvlayout);
        zrLayout = findViewById(R.id.zrlayout);
        zrLayout.setOnClickListener(this);
        personLayout = findViewById(R.id.personlayout);
        songLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        tvLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        hotGrid = findViewById(R.id.hotlayout);
        // Starts with no items; loadHotWords fills it when the response arrives.
        hotGrid.setAdapter(hotAdapter = new HotSearchAdapter(self, null));
        historyView = findViewById(R.id.historyview);
        historyView.setOnStateListener(new HistoryView.OnStateListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                topbar.cancelView.setVisibility(View.GONE);
            }
        });
    }

    private void loadHotWords() {
        requestCached(ApiEndpoints.appendUserParams(self, ApiEndpoints.searchWordUrl()),
                new OkDownloader.DownloadCallback() {
                    @Override
                    public void onFinished(String result) throws Exception {
                        JSONTokener jsonTokener = new JSONTokener(result);
                        JSONObject object = (JSONObject) jsonTokener.nextValue();
                        if (object != null) {
                            // Success means an "error" field equal to the string "0", and anything
                            // else leaves the grid as it is. A missing field makes getString throw
                            // out of onFinished.
                            String error = object.getString("error");
                            if (CommonUtils.isNotEmpty(error) && error.equals("0")) {
                                JSONArray lists = object.getJSONArray("lists");
                                ArrayList<String> words = new ArrayList<>();
                                // Each entry of "lists" is read as a string, and the collected
                                // words are handed to hotAdapter.
                                for (int i = 0; i < lists.length(); i++) {
                                    words.add(lists.getString(i));
                                    hotAdapter.setItems(words);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        CommonUtils.showToast(self, "获取热门搜索异常~");
                    }
                });
    }

    /**
     * The manager is kept for onPause, which uses it to hide the keyboard, so this must run in
     * onCreate before any pause.
     */
    private void showKeyboardDelayed() {
        inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        timer = new Timer();
        // The task runs once, after 300 ms, on the Timer's thread, and toggleSoftInput flips
        // whether the keyboard is shown.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!paused) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 300);
    }

    /**
     * Shared by tile taps, search-box taps and onCreate. It shows cancel so the user can close the
     * history panel it opens.
     */
    private void setType(int type) {
        this.type = type;
        topbar.setType(type);
        topbar.cancelView.setVisibility(View.VISIBLE);
        historyView.show(type);
    }

    @Override
    public void onClick(View v) {
        // Each tile maps to a fixed category code, and other ids are ignored.
        switch (v.getId()) {
            case R.id.personlayout:
                setType(5);
                break;
            case R.id.scorelayout:
                setType(2);
                break;
            case R.id.songlayout:
                setType(1);
                break;
            case R.id.tvlayout:
                setType(3);
                break;
            case R.id.zrlayout:
                setType(4);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "搜索首页";
        self = this;
        setContentView(R.layout.activity_searchindex);
        // readIntentExtras and initTopbar must come before setType, which needs type, topbar and
        // historyView.
        readIntentExtras();
        initTopbar();
        loadHotWords();
        setType(type);
        showKeyboardDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops the keyboard task if it has not run yet.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Hides the keyboard and history and resets the topbar to category 0. The type field is
        // kept, so a later tap on the box restores it.
        inputMethodManager.hideSoftInputFromWindow(topbar.searchInput.getWindowToken(), 0);
        historyView.hide();
        topbar.setType(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    private void readIntentExtras() {
        // A missing extra gives category 0.
        type = getIntent().getIntExtra("type", 0);
    }
}
