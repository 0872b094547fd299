package com.zenbevia.android.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.IOException;

/** Bitmap decoding, scaling, rotation, and "cover" placement of a drawable in a MATRIX image view. */
public final class BitmapUtils {

    /** Longest side a bitmap keeps in scaleBitmap. */
    private static final int MAX_SIDE = 1000;

    private BitmapUtils() {
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** A copy no larger than MAX_SIDE on its longest side; smaller bitmaps come back as they are. */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int longest = Math.max(w, h);
        if (longest <= MAX_SIDE) return bitmap;
        float scale = MAX_SIDE / (float) longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    /** The rotation in degrees that the picture file's EXIF orientation asks for. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Sets the drawable and, for a MATRIX view, scales it to cover the view, centred across and top-aligned. */
    public static void setDrawable(final ImageView view, final Drawable drawable) {
        view.setImageDrawable(drawable);
        if (drawable == null || view.getScaleType() != ImageView.ScaleType.MATRIX) return;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            view.setImageMatrix(coverMatrix(view, drawable));
        } else {
            view.post(() -> {
                if (view.getDrawable() == drawable && view.getWidth() > 0) {
                    view.setImageMatrix(coverMatrix(view, drawable));
                }
            });
        }
    }

    public static void setCoverDrawable(ImageView view, Drawable drawable) {
        view.setScaleType(ImageView.ScaleType.MATRIX);
        setDrawable(view, drawable);
    }

    private static Matrix coverMatrix(ImageView view, Drawable d) {
        Matrix m = new Matrix();
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int vh = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (dw <= 0 || dh <= 0 || vw <= 0 || vh <= 0) return m;
        float scale = Math.max(vw / (float) dw, vh / (float) dh);
        m.setScale(scale, scale);
        m.postTranslate((vw - dw * scale) / 2f, 0f);
        return m;
    }
}
