/*
 * Registers a downloaded file in MediaStore's shared image collection and asks the media scanner
 * to index it. Both add methods build the same five values, writing the DATA path column only
 * below Android Q, and insert them into MediaStore.Images.Media.EXTERNAL_CONTENT_URI.
 * addToMediaStore also copies the file's bytes into the inserted entry through copyFileToUri, then
 * scans the file and broadcasts the new URI. addToMediaStoreAndScan only inserts and scans a path
 * the caller gives. rescanPaths hands each path of a comma-separated list to
 * WechatPhotoUtils.scanFile.
 */
package com.zenbevia.android.module.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.zenbevia.android.module.wechatphoto.WechatPhotoUtils;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;

public class MediaLibraryHelper {

    public static void addToMediaStore(Context context, File targetFile) {
        // The MIME type is guessed from the file name's extension and can be null for an unknown
        // one; it is both stored and passed to the scan.
        String mimeType = URLConnection.getFileNameMap().getContentTypeFor(targetFile.getName());
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(5);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, targetFile.getName());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) values.put(MediaStore.Images.Media.DATA, targetFile.getPath());
        // MediaStore dates are in seconds, hence the millisecond clock divided by 1000.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.SIZE, targetFile.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // 如果是Android Q及以上，则需要读数据流写到空文件里
        try {
            // An IOException is only printed; the scan and the broadcast still run.
            copyFileToUri(context, contentResolver, targetFile, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(context, new String[]{targetFile.getAbsolutePath()}, new String[]{mimeType}, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static void addToMediaStoreAndScan(Context context, File targetFile, String scanTragetPath) {
        String mimeType = URLConnection.getFileNameMap().getContentTypeFor(targetFile.getName());
        Logger.logMessage("mime_type:" + mimeType);
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(5);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, targetFile.getName());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) values.put(MediaStore.Images.Media.DATA, targetFile.getPath());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.SIZE, targetFile.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Null MIME types leave the type to the scanner, and the path scanned is scanTragetPath,
        // which need not be targetFile's path.
        MediaScannerConnection.scanFile(context, new String[]{scanTragetPath}, null, null);
    }

    /**
     * Writes only when both the device and the app's target SDK are Q or higher; in every other
     * case it returns without touching the entry.
     */
    private static void copyFileToUri(Context context, ContentResolver resolver, File file, Uri uri)
            throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            OutputStream stream = resolver.openOutputStream(uri, "");
            Files.copy(file.toPath(), stream);
            stream.flush();
            stream.close();
        }
    }

    /**
     * For "a,b," two paths are scanned, since String.split drops trailing empty strings, while
     * "a,,b" still yields an empty path in the middle.
     */
    public static void rescanPaths(String scanTargetPaths) {
        if (CommonUtils.isNotEmpty(scanTargetPaths)) {
            String[] pathArray = scanTargetPaths.split(",");
            for (String path : pathArray) {
                WechatPhotoUtils.scanFile(new File(path));
            }
        }
    }

}
