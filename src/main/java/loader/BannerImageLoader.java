package loader;

import android.content.Context;
import android.widget.ImageView;

import com.zenbevia.android.util.imageloader.ImageLoader2;

/**
 * Puts the home banners' pictures into their image views: the banner calls displayImage for
 * each item it shows, with the item the screen handed it (a picture URL).
 */
public class BannerImageLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader2.load(context, path == null ? null : path.toString(), imageView);
    }
}
