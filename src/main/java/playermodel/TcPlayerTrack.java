package playermodel;

/** An audio or video track of a playable item (VideoInfo.tracks); the player reads nothing from it yet. */
public class TcPlayerTrack {
}
