/* Stand-in for OkGo's bitmap callback (a3, obfuscated b_2): the body decoded by BitmapFactory. */
package a3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public abstract class b_2 extends a_2<Bitmap> {
    @Override
    public Bitmap convert(byte[] body) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
        if (bitmap == null) throw new IOException("body is not a decodable image");
        return bitmap;
    }
}
