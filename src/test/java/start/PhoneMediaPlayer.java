package start;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * MediaPlayer as the phone has it for playback speed: it keeps the PlaybackParams it is given, and
 * a speed above 0 set on a prepared or paused player starts playback, as Android documents.
 */
@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
        State state = getState();
        if (params.getSpeed() > 0 && (state == State.PREPARED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED)) {
            start();
        }
    }
}
