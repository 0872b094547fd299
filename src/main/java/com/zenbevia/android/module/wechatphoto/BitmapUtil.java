package com.zenbevia.android.module.wechatphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Decodes picked photos at a reduced size and writes bitmaps to files. */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** Decodes the file with the largest power-of-two sample size that keeps it at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes near the size (sampled), then scales so the longer side fits the box, keeping the ratio. */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap sampled = decodeSampledBitmap(path, width, height);
        if (sampled == null || width <= 0 || height <= 0) return sampled;
        float scale = Math.min(width / (float) sampled.getWidth(), height / (float) sampled.getHeight());
        if (scale >= 1f) return sampled;
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, Math.max(1, Math.round(sampled.getWidth() * scale)),
                Math.max(1, Math.round(sampled.getHeight() * scale)), true);
        if (scaled != sampled) sampled.recycle();
        return scaled;
    }

    private static int sampleSize(int w, int h, int reqW, int reqH) {
        int sample = 1;
        if (reqW <= 0 || reqH <= 0) return sample;
        while (w / (sample * 2) >= reqW && h / (sample * 2) >= reqH) sample *= 2;
        return sample;
    }

    /** Writes the bitmap to path (folders made as needed); recycles it afterwards when asked. Returns success. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (recycle && !bitmap.isRecycled()) bitmap.recycle();
        }
    }
}
