/*
 * Encodes a text with AztecWriter, draws the module matrix as a black-on-white RGB image with a
 * border, and checks that AztecReader returns the same text and the Aztec format. An image with no
 * modules set must make the reader throw NotFoundException instead.
 */
package app.aztec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import org.junit.Test;

/** M1: AztecWriter encodes a text, AztecReader finds and decodes it again from the image. */
public class AztecRoundTripTest {

    /**
     * Each module becomes a block of scale by scale pixels, with a white border four modules wide
     * on every side. For example, a 20-module matrix at scale 4 gives a margin of 16 pixels and an
     * image 20*4 + 2*16 = 112 pixels wide.
     */
    private static BinaryBitmap image(BitMatrix matrix, int scale) {
        int margin = 4 * scale;
        int w = matrix.getWidth() * scale + 2 * margin, h = matrix.getHeight() * scale + 2 * margin;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int mx = (x - margin) / scale, my = (y - margin) / scale;
                // The x >= margin and y >= margin checks are needed because integer division
                // truncates toward zero. Without them, a border pixel up to scale-1 pixels left of
                // or above the margin would map to module 0 and copy its colour.
                boolean inside = x >= margin && y >= margin && mx < matrix.getWidth() && my < matrix.getHeight();
                pixels[y * w + x] = inside && matrix.get(mx, my) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        return new BinaryBitmap(new HybridBinarizer(source));
    }

    @Test
    public void writtenTextIsReadBack() throws Exception {
        String text = "Piano score 42: Moonlight Sonata";
        BitMatrix matrix = new AztecWriter().encode(text, BarcodeFormat.AZTEC, 0, 0);

        Result result = new AztecReader().decode(image(matrix, 4));

        assertEquals(text, result.getText());
        assertEquals(BarcodeFormat.AZTEC, result.getBarcodeFormat());
    }

    @Test
    public void blankImageHasNoCode() {
        // A 60 by 60 matrix with no module set becomes, at scale 2, an all-white image 60*2 + 2*8
        // = 136 pixels square.
        BitMatrix blank = new BitMatrix(60, 60);
        assertThrows(NotFoundException.class, () -> new AztecReader().decode(image(blank, 2)));
    }
}
