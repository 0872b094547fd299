/*
 * Finds an Aztec symbol in a binarized image and decodes it, trying the normal orientation first
 * and the mirrored one only if that attempt yields no result. One detector is built from the black
 * matrix and reused for both attempts. The points from whichever attempt succeeded go to an
 * optional callback and into the Result, along with byte segments and error-correction level when
 * the decoder supplies them.
 */
package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements Reader {
  
  /**
   * Locates and decodes an Aztec code in an image.
   *
   * @return the result of decoding the Aztec code
   * @throws NotFoundException if an Aztec code cannot be found
   * @throws FormatException if an Aztec code cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException {
    
    Detector detector = new Detector(image.getBlackMatrix());
    ResultPoint[] points = null;
    
    // Failures from the first attempt are kept so that, if the mirrored attempt also fails, the
    // first failure is the one reported.
    NotFoundException notFoundException = null;
    FormatException formatException = null;

    DecoderResult decoderResult = null;
    try {
      AztecDetectorResult detectorResult = detector.detect(false);
      points = detectorResult.getPoints();
      decoderResult = new Decoder().decode(detectorResult);
    } catch (NotFoundException e) {
      notFoundException = e;
    } catch (FormatException e) {
      formatException = e;
    }

    // Retry with the mirrored image when the first attempt failed
    if (decoderResult == null) {
      try {
          AztecDetectorResult detectorResult = detector.detect(true);
          points = detectorResult.getPoints();
          decoderResult = new Decoder().decode(detectorResult);
      } catch (NotFoundException | FormatException e) {
        // The mirrored attempt's own exception is rethrown only when the first attempt left
        // decoderResult null without throwing.
        if (notFoundException != null) {
          throw notFoundException;
        }
        if (formatException != null) {
          throw formatException;
        }
          throw e;
      }
    }


    // The callback is looked up only when hints are given, and it receives the points of the
    // attempt that produced decoderResult.
    if (hints != null) {
      ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null) {
        for (ResultPoint point : points) {
          rpcb.foundPossibleResultPoint(point);
        }
      }
    }
    
    // The timestamp is taken when the Result is built, after detection and decoding have finished.
    Result result = new Result(decoderResult.getText(),
        decoderResult.getRawBytes(), decoderResult.getNumBits(), points, BarcodeFormat.AZTEC, System.currentTimeMillis());
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }
  
  @Override
  public Result decode(BinaryBitmap image)
      throws NotFoundException, FormatException {
    // Passing null hints means no point callback is looked up.
    return decode(image, null);
  }
  
  /**
   * A new detector is built inside each decode call, so there is nothing to clear here.
   */
  @Override
  public void reset() {
    // do nothing
  }
  
}
