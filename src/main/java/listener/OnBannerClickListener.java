package listener;

/**
 * Told which banner item was tapped: position indexes the list of images the banner shows. The
 * banner calls onItemClick; a screen overrides whichever of the two names it uses.
 */
public interface OnBannerClickListener {

    default void onItemClick(int position) {
        onBannerClick(position);
    }

    default void onBannerClick(int position) {
    }
}
