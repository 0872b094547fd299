/*
 * Provides the shared behavior of the app's top bars: a LinearLayout whose height is forced to a
 * fixed content height plus, optionally, the system status bar height, and which each subclass
 * fills by inflating its own layout. Subclasses with a music button call bindMusicIcon. That wires
 * a tap to open the now-playing screen or to start playback from a saved or fetched list, and
 * swaps between a still and an animated icon. Two taps on the bar within 300 ms trigger a
 * double-tap listener or scroll an attached list to the top. Padding and measured height both read
 * statusBarEnabled and topPadding, so setStatusBarVisible updates the two together.
 */
package com.zenbevia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.MusicShowActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.sp.BeforeSongSp;
import com.zenbevia.android.util.okgo.NetworkHelper;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import com.lzy.okgo.cache.CacheMode;

public class BaseTopbar extends LinearLayout {

    /**
     * Set by bindMusicIcon or directly by subclasses; both animation methods return at once while
     * it is null.
     */
    public ImageView musicIcon;

    /**
     * Still icon, paired with playingIcon below; both are first read from the styled attributes,
     * then replaced by the resources passed to bindMusicIcon.
     */
    Drawable normalIcon;

    Drawable playingIcon;

    /**
     * Non-null only while the playing animation runs; it doubles as the flag that keeps
     * startMusicAnimation from restarting it.
     */
    AnimationDrawable musicAnimation;

    private boolean statusBarEnabled = false;

    /**
     * Tap times in milliseconds from System.currentTimeMillis; firstClickTime stays zero until the
     * first tap.
     */
    private long firstClickTime;
    private long secondClickTime;

    private int clickCount;

    AbsListView listView;

    OnDoubleClickListener doubleClickListener;
    /**
     * Height in pixels of the bar's content below any status bar padding; onMeasure uses it as the
     * fixed height. Field initializers run after the superclass constructor, so getResources is
     * usable here.
     */
    private int topPadding = (int) getResources().getDimension(R.dimen.p45);

    public BaseTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.T1);

        // Defaults to true when the attribute is absent, so bars get status bar padding unless the
        // layout turns it off.
        statusBarEnabled = array.getBoolean(0, true);

        normalIcon = array.getDrawable(2);

        playingIcon = array.getDrawable(3);

        array.recycle();


        statusBarEnabled = statusBarEnabled ? true : false;

        // The padding pushes content below the status bar, and onMeasure adds the same height so
        // the content still gets the full topPadding.
        if (statusBarEnabled) {
            setPadding(0, getStatusBarHeight(), 0, 0);
        }


    }


    /**
     * When enabled, the top padding is the status bar height and topPadding is p45. When disabled,
     * the padding is p10 and topPadding becomes p45 plus p10, so the content keeps its height but
     * sits lower. Example: with p45 at 135 px and p10 at 30 px, the bar measures 165 px with 30 px
     * of padding.
     */
    public void setStatusBarVisible(boolean statusBarEnabled) {
        if (statusBarEnabled)
            this.statusBarEnabled = statusBarEnabled;
        else
            this.statusBarEnabled = false;

        if (this.statusBarEnabled) {
            setPadding(0, getStatusBarHeight(), 0, 0);
            topPadding = getResources().getDimensionPixelOffset(R.dimen.p45);
        } else {
            if (statusBarEnabled) {
                setPadding(0, 0, 0, 0);
                topPadding = getResources().getDimensionPixelOffset(R.dimen.p45);
            } else {
                setPadding(0, getResources().getDimensionPixelOffset(R.dimen.p10), 0, 0);
                topPadding = getResources().getDimensionPixelOffset(R.dimen.p45) + getResources().getDimensionPixelOffset(R.dimen.p10);
            }
        }
        invalidate();
    }


    /**
     * The click handler casts the context to BaseActivity, so the bar must sit in a BaseActivity
     * for playback to start. The drawable ids replace any icons read from attributes, and the icon
     * starts animated or still depending on MyApp.debugMode.
     */
    protected void bindMusicIcon(final ImageView musicIcon, int normal, int playing) {
        this.musicIcon = musicIcon;
        musicIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-null currentSong skips playback and opens the now-playing screen
                // instead.
                if (MyApp.currentSong == null) {
                    // Nothing playing: resume the last saved playlist, or fetch a default list
                    BeforeSongSp sp = new BeforeSongSp(getContext());
                    SongBean songBean = sp.getSong();
                    ArrayList<SongBean> songs = sp.getSongs();
                    // The saved list is used only when both a song and a non-empty list were
                    // stored.
                    if (songBean != null && songs != null && songs.size() > 0) {
                        int index = -1;
                        boolean isRadio = sp.isRadio();
                        String from = sp.getAlbumTitle();
                        String id = sp.getAlbumId();
                        String thumb = sp.getAlbumThumb();
                        String link = sp.getAlbumUrl();

                        // Finds the saved song in the saved list by id so playback resumes there;
                        // a saved id matching the third entry gives index 2.
                        for (int i = 0; i < songs.size(); i++) {
                            if (songs.get(i).getId().equals(songBean.getId())) {
                                index = i;
                                break;
                            }
                        }
                        // If the id is not in the list, nothing plays, and the return below still
                        // skips the default-list fetch.
                        if (index != -1)
                            MusicPlayer.playSongListAt((BaseActivity) getContext(), songs, index, isRadio, from, id, thumb, link);
                        return;
                    }

                    String url = ApiEndpoints.listsUrl() + "&modelid=21&flag=casual&sorter_field=hits";

                    // REQUEST_FAILED_READ_CACHE tries the network first and uses the copy cached
                    // under the given key only when the request fails.
                    NetworkHelper.getString(getContext(), url, new OkDownloader.DownloadCallback() {
                        @Override
                        public void onFinished(String data) throws Exception {
                            // A null result or a missing list leaves the player untouched.
                            ContentlistListBean gson = new Gson().fromJson(data, ContentlistListBean.class);
                            if (gson == null || gson.getLists() == null) {
                                return;
                            }
                            ArrayList<ContentBean> lists = gson.getLists();
                            if (lists != null && lists.size() > 0) {
                                MusicPlayer.playContentAt((BaseActivity) getContext(), lists, 0);

                            }

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    }, CacheMode.REQUEST_FAILED_READ_CACHE, "suibian");
                } else {
                    MusicShowActivity.start(getContext());
                }
            }
        });


        // playingIcon must be an AnimationDrawable, since startMusicAnimation casts the displayed
        // drawable to one.
        this.normalIcon = getResources().getDrawable(normal);
        this.playingIcon = getResources().getDrawable(playing);

        if (MyApp.debugMode)
            startMusicAnimation();
        else
            stopMusicAnimation();
    }


    /**
     * A second call while musicAnimation is set returns early, so repeated calls do not restart
     * the frames.
     */
    public void startMusicAnimation() {
        if (musicIcon == null)
            return;
        if (musicAnimation != null)
            return;
        musicIcon.setImageDrawable(playingIcon);
        musicAnimation = (AnimationDrawable) musicIcon.getDrawable();
        // AnimationDrawable.start does nothing while already running, so stopping first makes each
        // start begin at the first frame.
        musicAnimation.stop();
        musicAnimation.start();
    }


    /**
     * Clearing musicAnimation lets the next startMusicAnimation run again; the still icon is set
     * even when no animation was running.
     */
    public void stopMusicAnimation() {
        if (musicIcon == null)
            return;
        if (musicAnimation != null) {
            musicAnimation.stop();
            musicAnimation = null;
        }

        musicIcon.setImageDrawable(normalIcon);
    }


    /**
     * Returns 0 when the platform's status_bar_height resource is missing, so padding and height
     * then add nothing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Overrides the parent's height constraint with an exact height. For example, a topPadding
        // of 135 px with a 72 px status bar gives 207 px.
        heightMeasureSpec = statusBarEnabled ? topPadding + getStatusBarHeight() : topPadding;

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY));
    }

    // A double tap within 300 ms notifies the listener, or scrolls the list back to the top
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below consumes every touch, which keeps the bar receiving the rest of
        // each gesture after ACTION_DOWN.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Trace: taps at 1000 and 1200 ms give counts 1 and 2 and fire. A tap at 1700 ms is
            // over 300 ms after the first, so the count resets and it becomes tap 1 of a new run.
            if (firstClickTime != 0 && (System.currentTimeMillis() - firstClickTime) > 300)
                clickCount = 0;
            clickCount++;
            // A third tap inside the window makes the count 3 and triggers nothing until the
            // window passes.
            if (clickCount == 1)
                firstClickTime = System.currentTimeMillis();
            else if (clickCount == 2) {
                secondClickTime = System.currentTimeMillis();
                // The listener wins; the list scrolls to the top only when no listener is set.
                if (secondClickTime - firstClickTime < 300) {
                    if (doubleClickListener != null)
                        doubleClickListener.onDoubleClick();
                    else if (listView != null)
                        listView.smoothScrollToPositionFromTop(0, 0);
                }
            }
        }
        return true;
    }

    public void setDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }


    public interface OnDoubleClickListener {
        void onDoubleClick();
    }


    public void setListView(AbsListView listView) {
        this.listView = listView;
    }
}
