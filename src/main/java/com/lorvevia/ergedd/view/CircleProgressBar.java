/*
 * Draws a circular progress ring: a full grey-black track, then an arc from the top that sweeps
 * clockwise in proportion to progress / maxProgress, then optional centered text. setProgress
 * redraws immediately on the UI thread. setProgressNotInUiThread posts the redraw from any thread.
 * The stroke width and text visibility setters take effect only at the next redraw.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.Utility;

public class CircleProgressBar extends View {
    private int maxProgress = 100;
    private int progress = 0;
    /**
     * In dp; it is converted to pixels on each draw.
     */
    private int strokeWidth = 4;
    private boolean isTextVisible = true;

    RectF oval = new RectF();
    Paint paint = new Paint();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextVisible(boolean textVisible) {
        this.isTextVisible = textVisible;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        // Draws in a square of the smaller side, anchored at the top left. A 200x120 view draws in
        // its left 120x120.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        int color_outside = getContext().getResources().getColor(R.color.white);
        int color_inside = getContext().getResources().getColor(R.color.black1);
        int color_line = getContext().getResources().getColor(R.color.circle_progressbar_color);


        paint.setAntiAlias(true);  //消除锯齿
        paint.setColor(color_outside);
        canvas.drawColor(Color.TRANSPARENT);//设置整个背景颜色


        int strokeWidthPx = Utility.dp2px(getContext(), strokeWidth);
        paint.setStrokeWidth(strokeWidthPx);

        paint.setStyle(Paint.Style.STROKE);


        // Insets the oval by half the stroke so the stroke stays inside the bounds. With an 8 px
        // stroke and a 120 px side, the oval spans 4 to 116.
        oval.left = strokeWidthPx / 2; //左上角 x
        oval.top = strokeWidthPx / 2;  //左上角 y
        oval.right = width - strokeWidthPx / 2; //右下角 x
        oval.bottom = height - strokeWidthPx / 2; //右下角 y

        paint.setColor(color_inside);
        // -90 degrees is twelve o'clock, and a 360-degree sweep draws the whole track under the
        // progress arc.
        canvas.drawArc(oval, -90, 360, false, paint);

        paint.setColor(color_line);

        // The float cast avoids integer division to zero. Progress 25 of 100 sweeps 90 degrees,
        // ending at three o'clock.
        canvas.drawArc(oval, -90, (float) progress / maxProgress * 360f, false, paint);

        if (isTextVisible) {
            paint.setStrokeWidth(5);
            // The label is the raw progress value followed by %.
            String progressString = progress + "%";
            // Text size is a quarter of the side. The baseline is half the text size below center,
            // which roughly centers the label vertically.
            int textSize = height / 4;
            paint.setTextSize(textSize);
            int textWidth = (int) paint.measureText(progressString, 0, progressString.length());
            // Text is drawn filled. The next draw sets STROKE again before drawing the arcs.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(progressString, (width / 2 - textWidth / 2), (height / 2 + textSize / 2), paint);
        }


    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
