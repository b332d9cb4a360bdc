/*
 * Turns a rectangle of one-byte samples into an opaque greyscale ARGB_8888 Bitmap, taking the same
 * constructor arguments as its superclass n.
 */
package com.milerio.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.n;

/**
 * An extension to {@link n} that can render its cropped area
 * as a greyscale bitmap.
 */
public final class PreviewLuminanceSource extends n
{
  
  public PreviewLuminanceSource(byte[] yuvData, int dataWidth,
      int dataHeight, int left, int top, int width, int height)
  {
    super(yuvData, dataWidth, dataHeight, left, top, width, height);
  }

  public final Bitmap renderToBitmap()
  {
    int width = b();
    int height = c();
    int[] pixels = new int[width * height];
    // Reading starts at index d * b + c in a and moves on by b after each row, while each row
    // copies width samples.
    int offset = d * this.b + this.c;
    int sourcePixel;

    for (int y = 0; y < height; y++)
    {
      int outputOffset = y * width;
      for (int x = 0; x < width; x++)
      {
        // Masking with 0xFF undoes Java's signed byte, so 0x80 reads as 128, not -128; that value
        // fills red, green and blue, giving 0xFF808080.
        sourcePixel = a[offset + x] & 0xFF;
        pixels[outputOffset + x] =
          0xFF000000 | // Full opaque
          sourcePixel << 16 | // r
          sourcePixel << 8 | // g
          sourcePixel;       // b
      }
      offset += this.b;
    }

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
}
