package playermodel;

/** A subtitle track attached to a playable item (VideoInfo.subtitle); the player reads nothing from it yet. */
public class TcPlayerSubtitle {
}
