/*
 * Blurs a bitmap with a sliding-window box average over each row, writing every result transposed
 * so the same row pass handles columns on the next call. One iteration is two calls that swap the
 * arrays and the width and height. That leaves the data back in the in array with its original
 * layout, ready for the next iteration or for createBitmap.
 */
package com.fentatia.weekend.util;

import android.graphics.Bitmap;

/**
 * Box blur of bitmaps (blurred header backgrounds).
 */
public class BlurUtil {
    private static final int RADIUS = 10;
    private static final int ITERATIONS = 3;

    /**
     * A blurred copy of src: three horizontal and vertical box passes of radius 10.
     */
    public static Bitmap BoxBlurFilter(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        src.getPixels(in, 0, width, 0, 0, width, height);
        for (int i = 0; i < ITERATIONS; i++) {
            blur(in, out, width, height, RADIUS);
            blur(out, in, height, width, RADIUS);
        }
        return Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs each row of in and writes it transposed into out, so two calls blur both directions.
     */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        // The window holds 21 pixels for radius 10, and each channel sum is divided by this.
        int div = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            long a = 0, r = 0, g = 0, b = 0;
            // Seeds the window for x = 0. Indices past an edge clamp to it, so at x = 0 pixel 0 is
            // counted 11 times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, width)];
                a += (p >>> 24); r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Writes the average for the window centred on x before sliding it, which adds
                // pixel x+radius+1 and drops pixel x-radius. Alpha is taken with >>> so a set top
                // bit is not sign-extended.
                out[x * height + y] = (int) (a / div) << 24 | (int) (r / div) << 16 | (int) (g / div) << 8 | (int) (b / div);
                int p1 = in[row + clamp(x + radius + 1, width)];
                int p2 = in[row + clamp(x - radius, width)];
                a += (p1 >>> 24) - (p2 >>> 24);
                r += ((p1 >> 16) & 0xff) - ((p2 >> 16) & 0xff);
                g += ((p1 >> 8) & 0xff) - ((p2 >> 8) & 0xff);
                b += (p1 & 0xff) - (p2 & 0xff);
            }
        }
    }

    private static int clamp(int x, int size) {
        return x < 0 ? 0 : (x >= size ? size - 1 : x);
    }
}
