/*
 * Builds image-selection intents for the system content picker and converts the picked result into
 * local file paths. getPathsFromIntent collects the returned URIs and hands each to
 * getPathFromUri, which copies the content stream into a new temporary file in the cache directory
 * and returns that file's path.
 */
package com.zenbevia.android.util;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ImagePicker {
    public static Intent getPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("image/*");
        return intent;
    }

    public static Intent getMultiPickIntent(int maxCount) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("image/*");
        // With multiple selection the picked items arrive in ClipData, which getPathsFromIntent
        // reads before the single data URI.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    public static ArrayList<String> getPathsFromIntent(Context context, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) return paths;

        // Items whose copy returns null are skipped, so three picks with one unreadable item yield
        // a list of two, and null data gives an empty list.
        android.content.ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                android.net.Uri uri = clip.getItemAt(i).getUri();
                String path = getPathFromUri(context, uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        } else if (data.getData() != null) {
            String path = getPathFromUri(context, data.getData());
            if (path != null) {
                paths.add(path);
            }
        }

        return paths;
    }

    // Copies the content behind the uri into a temp file in the cache dir and returns its path
    public static String getPathFromUri(Context context, android.net.Uri uri) {
        if (uri == null) return null;
        java.io.InputStream in = null;
        java.io.OutputStream out = null;
        try {
            android.content.ContentResolver cr = context.getContentResolver();
            in = cr.openInputStream(uri);
            if (in == null) return null;

            // createTempFile makes a unique name after the prefix, so picks never overwrite each
            // other; every copy gets the .jpg suffix regardless of its real type.
            java.io.File tempFile = java.io.File.createTempFile("pick_", ".jpg", context.getCacheDir());
            out = new java.io.FileOutputStream(tempFile);

            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors while closing are swallowed, so they cannot replace the path already being
            // returned from the try block.
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
}
