/*
 * Applies the immersive status-bar theme and keeps the top bar's music animation in step with
 * playback. onCreate registers with the default EventBus, PlaybackStatus events arrive on the main
 * thread, and onDestroy unregisters.
 */
package com.zenbevia.android.app.activity;

import android.os.Bundle;

import com.zenbevia.android.R;
import com.zenbevia.android.moudle.music.PlaybackStatus;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImmesionThemeActivity extends NormalActivity {
    /**
     * Starts the animation only for the state "playing" and stops it for any other state; screens
     * without a topbar view ignore the event.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void doMusic(PlaybackStatus status) {
        BaseTopbar topbar = (BaseTopbar) findViewById(R.id.topbar);
        if (topbar != null) {
            if (status.getState().equals("playing"))
                topbar.startMusicAnimation();
            else
                topbar.stopMusicAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveTheme();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
