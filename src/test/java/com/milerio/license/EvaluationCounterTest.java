/*
 * Checks over 20 rounds that a counter seeded with byte 0 allows three or four uses in a row, then
 * refuses one, and allows uses again in the next round.
 */
package com.milerio.license;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EvaluationCounterTest {

  @Test
  public void allowsThreeOrFourUsesThenRefusesOneAndStartsAgain() {
    EvaluationCounter counter = new EvaluationCounter((byte) 0);
    for (int round = 0; round < 20; round++) {
      int uses = 0;
      while (counter.tryUse()) {
        uses++;
        assertTrue("uses " + uses, uses <= 4);
      }
      assertTrue("uses " + uses, uses >= 3);
    }
  }
}
