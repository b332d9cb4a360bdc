package com.google.zxing;

/**
 * Stand-in for the luminance source of the ZXing Android client (a planar YUV preview frame,
 * cropped): core's PlanarYUVLuminanceSource is final, while the project's PreviewLuminanceSource
 * extends this class and reads its fields. Only the Y plane is read.
 */
public class n extends LuminanceSource {

  /** The YUV frame. */
  protected final byte[] a;
  /** Width of the frame. */
  protected final int b;
  /** Left edge of the crop. */
  protected final int c;
  /** Top edge of the crop. */
  protected final int d;

  public n(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
    super(width, height);
    if (left + width > dataWidth || top + height > dataHeight) {
      throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
    }
    this.a = yuvData;
    this.b = dataWidth;
    this.c = left;
    this.d = top;
  }

  /** The width of the crop. */
  public final int b() {
    return getWidth();
  }

  /** The height of the crop. */
  public final int c() {
    return getHeight();
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    int width = getWidth();
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    System.arraycopy(a, (y + d) * b + c, row, 0, width);
    return row;
  }

  @Override
  public byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();
    byte[] matrix = new byte[width * height];
    for (int y = 0; y < height; y++) {
      System.arraycopy(a, (y + d) * b + c, matrix, y * width, width);
    }
    return matrix;
  }
}
