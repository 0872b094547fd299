/*
 * Dialog listing the app-wide playlist held in MyApp.playlist. The current song shows an animated
 * icon while playing and a still icon while paused; every other row shows its duration instead.
 * Tapping a row makes that song current and asks MusicService to play it. Shared state is
 * currentSong and the playing flag, and every refresh goes through the adapter created in
 * onCreate. showForSong sets playing, shows the dialog, and then sets the current song.
 * setCurrentSong and setPlaying use the adapter, so they must only run after the dialog has been
 * created.
 */
package com.zenbevia.android.ui.self.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.util.common.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SongListDialog extends ActivityAlertDialog implements Serializable {
    /**********原件********/
    ListView listView;
    SongListAdapter adapter;
    TextView titleView;
    View closeView;

    /****** 数据源 ****/
    ArrayList<SongBean> songs=new ArrayList<>();
    /**
     * Chooses between the playing and paused look for the current song's row.
     */
    boolean playing=false;

    SongBean currentSong;
    /**
     * Holds whichever song was current before the most recent change made by setCurrentSong.
     */
    SongBean previousSong;

    /**** 上下文 ****/
    BaseActivity activity17;

    /**
     * Row display states handled by applyPlayState; any other value leaves the row untouched.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    public SongListDialog(BaseActivity context) {
        super(context, R.style.loading_dialog);
        this.activity17=context;
    }

    private void bindViews() {
        listView=findViewById(R.id.listview);
        titleView=findViewById(R.id.title);
        closeView=findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Replaces the list with a reference to the shared playlist, which may be null. The
        // adapter and the size checks below treat null as empty.
        songs=MyApp.playlist;
        adapter=new SongListAdapter(songs);
        listView.setAdapter(adapter);
        int size= songs ==null?0: songs.size();
        // A non-empty MyApp.playListTitle wins. Otherwise the title is the label with the song
        // count, for example "列表(4)".
        titleView.setText(CommonUtils.isNotEmpty(MyApp.playListTitle)?MyApp.playListTitle:"列表(" + size + ")");
        int itemHeight=activity17.getResources().getDimensionPixelOffset(R.dimen.p50);
        int rowHeight=activity17.getResources().getDimensionPixelOffset(R.dimen.p70);
        // Height is one p50 header plus one p70 per song. For example, 4 songs give p50 + 4 × p70,
        // and a null list gives p50 alone.
        adjustHeight(itemHeight+( songs ==null?0: songs.size()*rowHeight));
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW,R.id.headlayout);
        listView.setLayoutParams(params);
    }

    public class SongViewHolder {
        private TextView titleView;
        private TextView playView;
        private TextView durationView;
        private View itemView;
    }

    public void applyPlayState(TextView titleView, TextView playView, TextView durationView, int state) {
        switch (state) {
            case STATE_IDLE:
                playView.setBackgroundResource(R.color.translate);
                playView.setVisibility(View.GONE);
                durationView.setVisibility(View.VISIBLE);
                titleView.setTextColor(activity17.getResources().getColor(R.color.textgray));
                break;

            case STATE_PLAYING:
                playView.setBackgroundResource(R.drawable.m);
                // Stopping before starting restarts the frame animation from its first frame on
                // every rebind.
                AnimationDrawable animDrawable = (AnimationDrawable) playView.getBackground();
                if (animDrawable != null) {
                    animDrawable.stop();
                    animDrawable.start();
                }
                playView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.GONE);
                titleView.setTextColor(activity17.getResources().getColor(R.color.textblack));
                break;

            case STATE_PAUSED:
                playView.setBackgroundResource(R.drawable.m1);
                playView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.GONE);
                titleView.setTextColor(activity17.getResources().getColor(R.color.textgray));
                break;

            default:
                break;
        }
    }

    public void updateItemState(TextView titleView, TextView playView, TextView durationView, SongBean song) {
        // Rows are matched to the current song by id, not by object identity, so currentSong must
        // have a non-null id.
        if (currentSong != null && currentSong.getId().equals(song.getId())) {
            if (playing) {
                applyPlayState(titleView, playView, durationView, STATE_PLAYING);
            } else {
                applyPlayState(titleView, playView, durationView, STATE_PAUSED);
            }
        } else {
            applyPlayState(titleView, playView, durationView, STATE_IDLE);
        }
    }

    class SongListAdapter extends BaseAdapter {
        ArrayList<SongBean> songs;

        public SongListAdapter(ArrayList<SongBean> songs) {
            this.songs=songs;
        }

        public void setSongs(ArrayList<SongBean> songs) {
            this.songs = songs;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return songs==null? 0: songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs==null? null: songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SongViewHolder holder = new SongViewHolder();
            if (convertView == null) {
                // bindItem reads the holder from the view's tag, so a recycled view keeps the
                // holder made when it was first inflated.
                convertView = LayoutInflater.from(activity17).inflate(R.layout.item_music, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.durationView = (TextView) convertView.findViewById(R.id.duration);
                holder.playView = (TextView) convertView.findViewById(R.id.playimg);
                holder.itemView = convertView.findViewById(R.id.item_music);
                convertView.setTag(holder);
            }

            bindItem(convertView, position);
            return convertView;
        }

        private void bindItem(View convertView, int index) {
            final SongViewHolder holder = (SongViewHolder) convertView.getTag();
            final SongBean song = songs.get(index);

            // Songs that are null or have an empty id return before binding, so the row's views
            // keep whatever they held before.
            if (song == null || !CommonUtils.isNotEmpty(song.getId())) {
                return;
            }

            holder.titleView.setText(song.getTitle());
            holder.durationView.setText(song.getDuration());
            updateItemState(holder.titleView, holder.playView, holder.durationView, song);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The song becomes current before playback starts, so the highlight moves at
                    // once without waiting for the player.
                    setCurrentSong(song);
                    MusicService.playSong(activity17, song);
                }
            });
        }
    }

    /**
     * Linear search by id. It returns -1 when either input is null or no entry matches, and skips
     * entries that are null or have a null id.
     */
    public int indexOfSong(SongBean song) {
        if (song == null || songs==null) {
            return -1;
        }

        for (int i = 0; i < songs.size(); i++) {
            SongBean item = songs.get(i);
            if (item != null && item.getId() != null && item.getId().equals(song.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * playing is set before the base show so the first bind already uses it. setCurrentSong runs
     * after the show because the adapter only exists once onCreate has run.
     */
    public void showForSong(SongBean song, boolean isPlaying) {
        playing = isPlaying;
        super.show();
        setCurrentSong(song);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_closelist);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    public void setCurrentSong(SongBean song) {
        // The song must be non-null. If it has the same id as the current one, nothing changes and
        // the list is not refreshed.
        if (currentSong != null && song.getId().equals(currentSong.getId())) {
            return;
        }
        previousSong = currentSong;
        currentSong = song;
        adapter.notifyDataSetChanged();
    }

    public void setPlaying(boolean playing) {
        boolean old = this.playing;
        // Only a real change rebinds the list. setSongs passes in the same list and notifies the
        // adapter.
        if (playing != old) {
            adapter.setSongs(songs);
        }
        this.playing = playing;
    }
}
