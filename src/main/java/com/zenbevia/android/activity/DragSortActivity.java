/*
 * Lets the user reorder a list of ContentBean items by dragging, then saves the new order through
 * PlaylistApi. start packs the playlist id and the list as extras. onCreate reads them before
 * building the views, because the adapter is created over that list. Each drop moves one item
 * inside the adapter, and the save button sends contentList with the id and the topbar to
 * PlaylistApi.reorderSongs.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.adapter.ScoreListAdapter;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.data.PlaylistApi;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class DragSortActivity extends ImmesionThemeActivity {

    private DragSortListView dragListView;
    private ArrayList<ContentBean> contentList;
    private ScoreListAdapter sortAdapter;
    String id;
    BackTitleSaveTopbar topbar;
    DragSortActivity activity;

    private BackTitleSaveTopbar.SaveListener saveListener = new BackTitleSaveTopbar.SaveListener() {
        @Override
        public void onSave() {
            // Sends whatever order contentList holds at the moment of the tap, together with the
            // id read from the intent.
            PlaylistApi.reorderSongs(activity, id, contentList, topbar);
        }
    };

    private DragSortListView.DropListener dropListener =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Dropping an item back where it started changes nothing. Otherwise the item
                    // is read first, because removeItem shifts the positions after it, and then it
                    // is inserted at to.
                    if (from != to) {
                        ContentBean item = (ContentBean) sortAdapter.getItem(from);
                        sortAdapter.removeItem(from);
                        sortAdapter.addItem(item, to);
                    }
                }
            };

    private void readIntentExtras() {
        // Unchecked cast of the serializable extra; start stores an ArrayList under this key.
        contentList = (ArrayList<ContentBean>) getIntent().getSerializableExtra("lists");
        id = getIntent().getStringExtra("id");
    }

    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.setListeners(activity, saveListener);
        topbar.setTitle("曲谱排序");

        dragListView = (DragSortListView) findViewById(R.id.dslvList);
        dragListView.setDropListener(dropListener);
        sortAdapter = new ScoreListAdapter(activity, contentList);
        dragListView.setAdapter(sortAdapter);
        dragListView.setDragEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dragsort);
        activity = this;
        readIntentExtras();
        initViews();
        pageName = "曲谱排序";
    }

    public static void start(Context context, String id, ArrayList<ContentBean> list) {
        Intent intent = new Intent(context, DragSortActivity.class);
        intent.putExtra("id", id);
        // ArrayList is Serializable, so this overload of putExtra pairs with getSerializableExtra
        // in readIntentExtras; every ContentBean in it must be serializable too.
        intent.putExtra("lists", list);
        context.startActivity(intent);
    }
}
