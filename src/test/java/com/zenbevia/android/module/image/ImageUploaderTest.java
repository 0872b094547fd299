/*
 * Uploads a small JPEG through ImageUploader and checks the round trip: success yields a URL under
 * the server's oss/img/ path, and fetching that URL returns the very bytes of the file.
 */
package com.zenbevia.android.module.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import start.AppDriver;
import start.WithApiStandIn;

/** A picture goes up through the signed form upload that feedback, publishing, scores and avatars use. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest extends WithApiStandIn {

    @Test
    public void anUploadedPictureCanBeFetchedBackFromTheUrlItIsGiven() throws Exception {
        // A started LoginHost activity serves as the context for the upload.
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        // An 8 by 8 bitmap written as JPEG gives the upload a real picture file.
        File picture = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AtomicReference<String> url = new AtomicReference<>();
        ImageUploader.upload(host, picture, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String u) {
                url.set(u);
            }

            @Override
            public void onFailure() {
            }
        });
        // Waits until onSuccess has set the URL.
        AppDriver.waitFor(() -> url.get() != null);

        assertTrue(String.valueOf(url.get()), url.get().startsWith(server.baseUrl() + "oss/img/"));
        // Byte-for-byte equality shows the file was stored as sent.
        try (InputStream in = new URL(url.get()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }
}
