/*
 * Shows a four-cell grid of personal shortcuts, each cell with a label and a count, filled by one
 * of three bind methods for the song, score or TV section. Each bind method sets the section type,
 * builds four TapItem entries in a fixed order and installs a new TapAdapter on the grid found in
 * initViews. The adapter draws each cell and attaches a click handler whose target depends on both
 * the cell position and the section type. Because of that, the item order in each bind method and
 * the switch in getView must stay in step. Most targets check for a logged-in user first and open
 * the login screen otherwise.
 */
package com.zenbevia.android.ui.self;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.CollectAlbumActivity;
import com.zenbevia.android.activity.DownloadActivity;
import com.zenbevia.android.activity.FavoriteScoresActivity;
import com.zenbevia.android.activity.FavoriteStatusActivity;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.MyBuyedActivity;
import com.zenbevia.android.activity.MyScorelistsActivity;
import com.zenbevia.android.activity.RecordlistActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

import playhistory.ProgramRecordDao;
import playhistory.SongRecordDao;
import app.db.UserSession;

public class MyContentView extends LinearLayout {

    /**
     * Set by each bind method and handed to the adapter it creates, which keeps its own copy.
     */
    private String type;

    /**
     * Looked up once in initViews; each bind call replaces its adapter.
     */
    NoScrollGridView tapGrid;
    TapAdapter adapter;

    /**
     * Section types; the click handler compares the adapter's type with these using equals, so at
     * most one branch per position runs.
     */
    public static final String TYPE_SCORE = "SCORE";
    public static final String TYPE_SONG = "SONG";
    public static final String TYPE_TV = "TV";

    /**
     * Inflates view_mycontent, adds it as the only child and then looks up the grid; the grid
     * stays empty until a bind method runs.
     */
    public MyContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.view_mycontent, null);
        addView(v);
        initViews(v);
    }

    /**
     * Cells 0 and 1 are counts read from DownloadDao and SongRecordDao at bind time, and cells 2
     * and 3 show the counts passed in. Counts travel as strings, so a caller passes e.g. "5". A
     * count that CommonUtils.toInt turns into 0 is shown as "--".
     */
    public void bindSongTab(Activity activity, String albumCount, String collectCount) {
        type = TYPE_SONG;
        ArrayList<TapItem> taplist = new ArrayList<>();
        TapItem t0 = new TapItem(activity.getString(R.string.mydownload), String.valueOf(DownloadDao.countItems(activity, 3, "21")));
        taplist.add(t0);
        TapItem t1 = new TapItem(activity.getString(R.string.myrecorde), String.valueOf(SongRecordDao.count(activity)));
        taplist.add(t1);
        TapItem t2 = new TapItem(activity.getString(R.string.mysalbum), albumCount);
        taplist.add(t2);
        TapItem t3 = new TapItem(activity.getString(R.string.mycollect), collectCount);
        taplist.add(t3);
        adapter = new TapAdapter(activity, taplist, type);
        tapGrid.setAdapter(adapter);
    }

    /**
     * Same four-cell layout as the song section, but cell 0 counts downloads queried with "29" and
     * cell 1 shows the caller's own-score count.
     */
    public void bindScoreTab(Activity activity, String scoreMyCount, String albumCount, String collectCount) {
        type = TYPE_SCORE;
        ArrayList<TapItem> taplist = new ArrayList<>();
        TapItem t0 = new TapItem(activity.getString(R.string.mydownload), String.valueOf(DownloadDao.countItems(activity, 3, "29")));
        taplist.add(t0);
        TapItem t1 = new TapItem(activity.getString(R.string.myscore), scoreMyCount);
        taplist.add(t1);
        TapItem t2 = new TapItem(activity.getString(R.string.myalbum), albumCount);
        taplist.add(t2);
        TapItem t3 = new TapItem(activity.getString(R.string.mycollect), collectCount);
        taplist.add(t3);
        adapter = new TapAdapter(activity, taplist, type);
        tapGrid.setAdapter(adapter);
    }

    /**
     * Cell 0 is the local program history count and the other three come from the caller. The two
     * model ids are stored in the adapter and used only when cell 2 is tapped.
     */
    public void bindTvTab(Activity activity, String subCount, String favoriteCount, String boughtCount, String subModelid, String collectModelid) {
        type = TYPE_TV;
        ArrayList<TapItem> taplist = new ArrayList<>();
        TapItem t0 = new TapItem(activity.getString(R.string.myrecorde), String.valueOf(ProgramRecordDao.count(activity)));
        taplist.add(t0);
        TapItem t1 = new TapItem(activity.getString(R.string.mysub), subCount);
        taplist.add(t1);
        TapItem t2 = new TapItem(activity.getString(R.string.myfavorite), favoriteCount);
        taplist.add(t2);
        TapItem t3 = new TapItem(activity.getString(R.string.mybought), boughtCount);
        taplist.add(t3);
        // Uses the five-argument constructor; the song and score sections leave firstExtra and
        // secondExtra null.
        adapter = new TapAdapter(activity, taplist, type, subModelid, collectModelid);
        tapGrid.setAdapter(adapter);
    }

    private void initViews(View v) {
        tapGrid = v.findViewById(R.id.mytaplist);
    }

    /**
     * Caches the three child views of one cell so a reused cell needs no new findViewById lookups.
     */
    public class TapViewHolder {
        public TextView titleView;
        public TextView countView;
        public View lineView;
    }

    /**
     * One grid cell: the label and its count as text.
     */
    public class TapItem {
        public String title;
        public String count;

        public TapItem(String title, String count) {
            this.title = title;
            this.count = count;
        }
    }

    /**
     * Adapter for the four shortcut cells; its type field decides where each tap leads.
     */
    public class TapAdapter extends BaseAdapter {

        Context context;

        ArrayList<TapItem> items;
        String type;

        /**
         * subModelid and collectModelid from bindTvTab, passed on when TV cell 2 is tapped; null
         * for the other sections.
         */
        String firstExtra;
        String secondExtra;

        public TapAdapter(Context context, ArrayList<TapItem> items, String type) {
            this.items = items;
            this.context = context;
            this.type = type;
        }

        public TapAdapter(Context context, ArrayList<TapItem> items, String type, String firstExtra, String secondExtra) {
            this.items = items;
            this.context = context;
            this.type = type;
            this.firstExtra = firstExtra;
            this.secondExtra = secondExtra;

        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an exception.
            if (items != null) {
                return items.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (items != null) {
                return items.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since the list is not changed after the adapter is
            // built.
            return i;
        }


        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            TapViewHolder holder;
            // Inflates item_my_tap only when there is no recycled view. The holder is stored as
            // the view's tag and read back below for both new and reused views.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.item_my_tap, null);
                holder = new TapViewHolder();
                holder.titleView = (TextView) v.findViewById(R.id.text);
                holder.countView = (TextView) v.findViewById(R.id.count);
                holder.lineView = v.findViewById(R.id.line);
                v.setTag(holder);
            }

            holder = (TapViewHolder) v.getTag();
            TapItem t = items.get(position);
            // Only items with a title are drawn and made clickable.
            if (t != null && CommonUtils.isNotEmpty(t.title)) {
                holder.titleView.setText(t.title);
                // A count that converts to 0 shows "--"; e.g. "0" shows "--" and "12" shows "12".
                holder.countView.setText(CommonUtils.toInt(t.count) == 0 ? "--" : t.count);
                // Position 3 is the last of the four cells, so its divider is hidden.
                holder.lineView.setVisibility(position == 3 ? View.GONE : View.VISIBLE);
                // A new listener is set on every getView call, replacing the one on a recycled
                // view. This way position and type match the cell being shown.
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is read from the stored session at tap time, so logging in
                        // elsewhere takes effect without rebinding. A user counts as logged in
                        // only if one is loaded and its uid is not empty.
                        UserBean loginUser = UserSession.loadCurrentUser(context);
                        boolean hasLogin = false;
                        if (loginUser != null) {
                            if (CommonUtils.isNotEmpty(loginUser.getUid()))
                                hasLogin = true;
                        }

                        // Each position matches the item at the same index in the bind method for
                        // the type, so reordering items there changes what a tap opens.
                        switch (position) {
                            case 0:
                                // Song and score both open DownloadActivity, differing only in the
                                // flag. TV opens the record list with true, while the song
                                // section's cell 1 opens it with false.
                                if (type.equals(TYPE_SONG)) {
                                    DownloadActivity.launch(context, false);
                                }

                                if (type.equals(TYPE_SCORE)) {
                                    DownloadActivity.launch(context, true);
                                }

                                if (type.equals(TYPE_TV)) {
                                    RecordlistActivity.start(context, true);
                                }

                                break;
                            case 1:

                                if (type.equals(TYPE_SONG)) {
                                    RecordlistActivity.start(context, false);
                                }

                                if (type.equals(TYPE_SCORE)) {
                                    // The BaseActivity casts require the Activity given to the
                                    // bind method to be a BaseActivity.
                                    if (hasLogin) {
                                        FavoriteStatusActivity.start17((BaseActivity) context);
                                    } else {
                                        LoginActivityV1.start((BaseActivity) context);
                                    }
                                }

                                if (type.equals(TYPE_TV)) {
                                    if (hasLogin) {
                                        CollectAlbumActivity.startByModel((BaseActivity) context, "31");
                                    } else {
                                        LoginActivityV1.start((BaseActivity) context);
                                    }
                                }

                                break;
                            case 2:

                                // Cells 2 and 3 check login for every section; in cells 0 and 1,
                                // only the score and TV entries of cell 1 do.
                                if (hasLogin) {
                                    if (type.equals(TYPE_SCORE)) {
                                        MyScorelistsActivity.start((BaseActivity) context, "27"); //我的专辑
                                    }

                                    if (type.equals(TYPE_SONG)) {
                                        MyScorelistsActivity.start((BaseActivity) context, "24"); //我的专辑
                                    }

                                    if (type.equals(TYPE_TV)) {
                                        // Passes the user's uid and username along with both model
                                        // ids from bindTvTab; loginUser is non-null here because
                                        // hasLogin is true.
                                        FavoriteScoresActivity.start(context, "31", firstExtra, loginUser.getUid(), secondExtra, loginUser.getUsername(), true);
                                    }
                                } else {
                                    LoginActivityV1.start((BaseActivity) context);
                                }
                                break;
                            case 3:
                                if (hasLogin) {
                                    if (type.equals(TYPE_SCORE)) {
                                        CollectAlbumActivity.startByModel((BaseActivity) context, "27");
                                    }

                                    if (type.equals(TYPE_SONG)) {
                                        CollectAlbumActivity.startByModel((BaseActivity) context, "24");
                                    }


                                    if (type.equals(TYPE_TV)) {
                                        MyBuyedActivity.start(context, 1);
                                    }

                                } else {
                                    LoginActivityV1.start((BaseActivity) context);
                                }
                                break;
                        }
                    }
                });

            }

            return v;
        }
    }
}
