package shareimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the share pictures the app draws to files. */
public final class ShareImageSaver {

    private ShareImageSaver() {
    }

    /** The file name of the share picture of one item ("" when there is no id). */
    public static String getFileName(Context context, String id) {
        if (id == null || id.isEmpty()) return "";
        return context.getPackageName().replace('.', '_') + "_share_" + id + ".jpg";
    }

    /**
     * Writes the bitmap as JPEG to dir/fileName (dir made as needed) and returns the file's absolute
     * path, or null when writing fails.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName, File dir) {
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
