package com.google.zxing.client.android;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Stand-in for the decode format sets of the ZXing Android client: the capture screen starts from
 * the union of the linear formats, QR Code and Data Matrix.
 */
public final class g {

  /** The linear (1D) formats. */
  public static final Collection<BarcodeFormat> c = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
      BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
      BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
  public static final Collection<BarcodeFormat> d = EnumSet.of(BarcodeFormat.QR_CODE);
  public static final Collection<BarcodeFormat> e = EnumSet.of(BarcodeFormat.DATA_MATRIX);

  private g() {
  }
}
