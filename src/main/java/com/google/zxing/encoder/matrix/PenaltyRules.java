/*
 * Scores a ByteMatrix by two penalty rules, reading the array from getArray directly. rule1 adds
 * points for runs of five or more equal cells along each row and each column. rule3 adds 40 points
 * for each 1,0,1,1,1,0,1 sequence whose four cells on one side contain no 1.
 */
package com.google.zxing.encoder.matrix;

final class PenaltyRules {

	// Penalizes runs of five or more equal cells in rows and in columns.
	static int rule1(ByteMatrix bytematrix)
	{
		return runPenalty(bytematrix, true) + runPenalty(bytematrix, false);
	}
	
	// Penalizes 1:1:3:1:1 dark/light patterns that have light cells on one side.
	static int rule3(ByteMatrix bytematrix) {
		int numPenalties = 0;
		byte array[][] = bytematrix.getArray();
		int width = bytematrix.width();
		int height = bytematrix.height();

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				byte row[] = array[y];
				// A match at x needs cells x to x+6; the flanks are x-4..x-1 and x+7..x+10,
				// clipped to the row. At x = 0 the left flank clips to empty, which counts as
				// white, so a match at the edge always scores.
				if ((x + 6) < width && row[x] == 1 && row[x + 1] == 0
						&& row[x + 2] == 1 && row[x + 3] == 1
						&& row[x + 4] == 1 && row[x + 5] == 0
						&& row[x + 6] == 1
						&& (isWhiteRange(row, x - 4, x) || isWhiteRange(
								row, x + 7, x + 11))) {
					numPenalties++;
				}
				if ((y + 6) < height && array[y][x] == 1
						&& array[y + 1][x] == 0 && array[y + 2][x] == 1
						&& array[y + 3][x] == 1 && array[y + 4][x] == 1
						&& array[y + 5][x] == 0 && array[y + 6][x] == 1
						&& (isWhiteColumnRange(array, x, y - 4, y) || isWhiteColumnRange(
								array, x, y + 7, y + 11))) {
					numPenalties++;
				}
			}
		}

		return numPenalties * 40;
	}
	
    private static boolean isWhiteRange(byte row[], int from, int to)
    {
        from = Math.max(from, 0);
        // Cells outside the matrix are dropped by the clipping, and only a cell equal to 1 breaks
        // the range, so both 0 and -1 count as white.
        to = Math.min(to, row.length);
        for (int k = from; k < to; k++)
            if (row[k] == 1)
                return false;

        return true;
    }

    private static boolean isWhiteColumnRange(byte array[][], int column, int from, int to)
    {
        from = Math.max(from, 0);
        to = Math.min(to, array.length);
        for (int l = from; l < to; l++)
            if (array[l][column] == 1)
                return false;

        return true;
    }
	
	private static int runPenalty(ByteMatrix bytematrix, boolean horizontal) {
		// When horizontal is set, the outer loop walks rows and the inner loop walks each row's
		// cells; otherwise the roles swap.
		int width = horizontal ? bytematrix.height() : bytematrix.width();
		int height = horizontal ? bytematrix.width() : bytematrix.height();

		byte array[][] = bytematrix.getArray();
		int sum = 0;

		for (int i = 0; i < width; i++) {
			int count = 0;
			// The first cell always leaves count at 1: either it differs from -1 and starts a run,
			// or it is -1 and count goes from 0 to 1.
			byte lastColor = -1;

			for (int y = 0; y < height; y++) {
				byte color = horizontal ? array[i][y] : array[y][i];
				if (color == lastColor) {
					count++;
				} else {
					if (count >= 5) {
						// A run of n >= 5 equal cells scores 3 + (n - 5), so a run of 7 adds 5.
						sum += (3 + (count - 5));
					}
					count = 1;
					lastColor = color;
				}
			}

			// The run still open at the end of the line has no color change to close it, so it is
			// scored here.
			if (count >= 5) {
				sum += (3 + (count - 5));
			}
		}

		return sum;
	}
}
