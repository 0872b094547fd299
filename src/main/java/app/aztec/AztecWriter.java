/*
 * Turns a string into an Aztec symbol and scales it into a BitMatrix at least as large as
 * requested. Hints may override the charset, the error-correction percentage and the layer count.
 * The string is converted to bytes with that charset and encoded. Each module then becomes a
 * square block of scale by scale pixels, and the blocks are centred in the output.
 */
package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders an Aztec Code as a {@link BitMatrix} 2D array of bits.
 *
 */
public final class AztecWriter implements Writer {

  /**
   * Used to turn the contents into bytes when no CHARACTER_SET hint is given.
   */
  private static final Charset DEFAULT_CHARSET = Charset.forName("ISO-8859-1");

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width, int height,
                          Map<EncodeHintType,?> hints) {
    Charset charset = DEFAULT_CHARSET;
    // Without hints, 33 percent error correction and a layer value of 0 are passed unchanged to
    // Encoder.encode.
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so a Charset object or its name both work. An
        // unknown name makes Charset.forName throw, and a non-numeric number hint makes
        // Integer.parseInt throw.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeBytes(contents, format, width, height, charset, eccPercent, layers);
  }

  private static BitMatrix encodeBytes(String contents,
                                       BarcodeFormat format,
                                       int width,
                                       int height,
                                       Charset charset,
                                       int eccPercent,
                                       int layers) {
    // The format is checked only after the hints have been parsed, but before any encoding work.
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }

    byte[] bytes = contents.getBytes(charset);
    AztecCode aztec = Encoder.encode(bytes, eccPercent, layers);

    return renderCode(aztec, width, height);
  }

  private static BitMatrix renderCode(AztecCode aztec, int width, int height) {
    BitMatrix matrix = aztec.getMatrix();
    if (matrix == null) {
      throw new IllegalStateException();
    }
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    // The output is never smaller than the symbol, so the scale below is at least 1.
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    // Integer division picks the largest whole scale that fits both axes. Example: a 15x15 symbol
    // with 100x80 requested gives scale min(6,5)=5, a 75x75 image, leftPadding (100-75)/2=12 and
    // topPadding (80-75)/2=2.
    int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
    int leftPadding = (outputWidth - (matrixWidth * scale)) / 2;
    int topPadding = (outputHeight - (matrixHeight * scale)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += scale) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += scale) {
        if (matrix.get(inputX, inputY)) {
          // Only dark modules are written; the new BitMatrix starts with every pixel clear, so
          // light modules and padding stay clear.
          output.setRegion(outputX, outputY, scale, scale);
        }
      }
    }
    return output;
  }
}
