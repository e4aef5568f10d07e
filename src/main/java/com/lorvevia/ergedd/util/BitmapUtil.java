package com.lorvevia.ergedd.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * A blurred copy of the bitmap at width x height: the bitmap is scaled down first, then each
     * pixel becomes the mean of the pixels up to radius away, across and then down (a box blur
     * done twice). The source is left as it is.
     */
    public static Bitmap blur(Context context, Bitmap source, int width, int height, int radius) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        boxBlur(pixels, buffer, width, height, radius, true);
        boxBlur(buffer, pixels, width, height, radius, false);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int d = -radius; d <= radius; d++) {
                    int px = horizontal ? x + d : x;
                    int py = horizontal ? y : y + d;
                    if (px < 0 || px >= width || py < 0 || py >= height) {
                        continue;
                    }
                    int color = in[py * width + px];
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                    count++;
                }
                out[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
