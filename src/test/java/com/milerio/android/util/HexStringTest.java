/*
 * Checks HexString's conversions. An even-length hex string of either case becomes bytes, spaced
 * "0x" pairs that keep the input's case, and one character per byte. Odd-length, non-hex and
 * signed input is invalid and gives empty results.
 */
package com.milerio.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HexStringTest {

  @Test
  public void convertsEvenHexAndRefusesOddOrNonHex() {
    HexString hex = new HexString("41fF");
    assertArrayEquals(new byte[] {0x41, (byte) 0xff}, hex.toBytes());
    assertEquals("0x41 0xfF", hex.toSpacedHex());
    // 0xff becomes the character U+00FF, one character per byte.
    assertEquals("A\u00ff", hex.toAscii());

    assertFalse(new HexString("414").isValid());
    // An odd length such as "414" gives no bytes at all, not a partial result.
    assertEquals(0, new HexString("414").toBytes().length);
    assertEquals("", new HexString("zz").toSpacedHex());
    assertEquals("", new HexString("").toAscii());
  }

  @Test
  public void refusesASignedHexString() {
    HexString signed = new HexString("-1");
    assertFalse(signed.isValid());
    assertEquals(0, signed.toBytes().length);
  }
}
