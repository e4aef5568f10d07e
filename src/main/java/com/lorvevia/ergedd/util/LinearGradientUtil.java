/*
 * Blends two colors channel by channel and returns an opaque color for a progress value. The
 * setters change either endpoint between calls.
 */
package com.lorvevia.ergedd.util;

import android.graphics.Color;

public class LinearGradientUtil {

    //开始颜色
    private int mStartColor;
    //结束颜色
    private int mEndColor;

    /**
     * 构造函数
     *
     * @param startColor
     * @param endColor
     */
    public LinearGradientUtil(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
    }

    /**
     * 设置开始颜色
     *
     * @param startColor
     */
    public void setStartColor(int startColor) {
        mStartColor = startColor;
    }

    /**
     * 设置结束颜色
     *
     * @param endColor
     */
    public void setEndColor(int endColor) {
        mEndColor = endColor;
    }

    /**
     * 获取当前颜色
     *
     * @param scale 颜色从开始到结束的进度 (0~1)
     */
    public int getColor(float scale) {
        // The endpoint alpha is ignored and the result is always fully opaque. Adding 0.5 before
        // truncating rounds non-negative values: start red 0, end red 255 and scale 0.5 give 127.5
        // + 0.5 = 128. Scale is not clamped to 0 to 1.
        int startRed = Color.red(mStartColor);
        int startBlue = Color.blue(mStartColor);
        int startGreen = Color.green(mStartColor);
        int endRed = Color.red(mEndColor);
        int endBlue = Color.blue(mEndColor);
        int endGreen = Color.green(mEndColor);
        double nowRed = startRed + (((endRed - startRed) * scale) + 0.5);
        double nowGreen = startGreen + (((endGreen - startGreen) * scale) + 0.5);
        double nowBlue = startBlue + (((endBlue - startBlue) * scale) + 0.5);
        return Color.argb(255, (int) nowRed, (int) nowGreen, (int) nowBlue);
    }
}
