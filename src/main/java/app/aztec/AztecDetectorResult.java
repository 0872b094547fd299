package app.aztec;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

/**
 * This class extends {@link DetectorResult} in order to communicate extra
 * metadata about an Aztec Code above what {@link DetectorResult} normally carries.
 */
public final class AztecDetectorResult extends DetectorResult {
  
  /**
   * Compact symbols and full-range symbols are told apart by this flag; the layer and data block
   * counts are kept beside it and passed on as given.
   */
  private final boolean compact;
  private final int nbDatablocks;
  private final int nbLayers;
  
  /**
   * No range check is made on the layer or data block counts.
   */
  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int nbDatablocks,
                             int nbLayers) {
    super(bits, points);
    this.compact = compact;
    this.nbDatablocks = nbDatablocks;
    this.nbLayers = nbLayers;
  }
  
  public int getNbDatablocks() {
    return nbDatablocks;
  }
  
  public int getNbLayers() {
    return nbLayers;
  }
  
  public boolean isCompact() {
    return compact;
  }
  
}
