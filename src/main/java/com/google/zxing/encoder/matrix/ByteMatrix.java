/*
 * Holds a grid of bytes stored row by row, so every accessor takes x then y and reads bytes[y][x].
 * Cells hold 0, 1 or the -1 written by clear, and toString renders them as text.
 */
package com.google.zxing.encoder.matrix;

import java.util.Arrays;

public final class ByteMatrix {

    private final byte[][] bytes;
    private final int height;
    private final int width;

    public ByteMatrix(int width, int height)
    {
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public final int height()
    {
        return height;
    }

    public final int width()
    {
        return width;
    }

    public final byte get(int x, int y)
    {
        return bytes[y][x];
    }

    /**
     * Returns the backing array itself, so writes through it change this matrix; its first index
     * is y.
     */
    public final byte[][] getArray()
    {
        return bytes;
    }

    public final void set(int x, int y, int value)
    {
        // The int is narrowed to a byte, so only the low eight bits are kept: 256 is stored as 0.
        bytes[y][x] = (byte) value;
    }

    public final void set(int x, int y, boolean value)
    {
        bytes[y][x] = (byte) (value ? 1 : 0);
    }

    public final void clear()
    {
        byte array[][] = bytes;
        int i = 0;
        int j = array.length;
        while (i < j)
        {
            // Every cell becomes -1, which toString prints as blank.
            Arrays.fill(array[i], (byte) -1);
            i++;
        }
    }

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder(2 + width * 2 * height);
        for (int i = 0; i < height; i++)
        {
            byte row[] = bytes[i];
            for (int j = 0; j < width; j++) {
                switch (row[j]) {
                case 0:
                    stringbuilder.append(" 0");
                    break;

                case 1:
                    stringbuilder.append(" 1");
                    break;

                // Any value other than 0 or 1, such as the -1 from clear, prints as two spaces so
                // columns stay aligned.
                default:
                    stringbuilder.append("  ");
                    break;
                }
            }

            stringbuilder.append('\n');
        }

        return stringbuilder.toString();
    }
}
