/*
 * Sizes and places children in two passes that must wrap the same way: onMeasure finds the line
 * breaks to work out the height, and onLayout repeats that wrapping to give each child its
 * position. GONE children take no space in either pass.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child would not fit
 * the width, like words in a paragraph. Children keep their own measured size; there is a gap of
 * 8dp between them and between lines.
 */
public class ReflowContainerView extends ViewGroup {

    private final int mGap;

    public ReflowContainerView(Context context) {
        this(context, null);
    }

    public ReflowContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReflowContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp turned into pixels and truncated; at density 2.75 that is 22 px.
        mGap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width there is no limit, so all children stay on one line and the
        // width comes from that line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild subtracts this view's padding from the parent's specs before measuring.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A break needs a non-empty line, so a child wider than the whole line still sits
            // alone on its own line. Example: maxWidth 300, gap 20, line at 200, child 90 gives
            // 310 > 300, so it wraps.
            if (lineWidth > 0 && !unbounded && lineWidth + mGap + w > maxWidth) {
                height += lineHeight + mGap;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mGap : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth);
        }
        // The loop adds a line's height only when it breaks, so the last line is added here.
        height += lineHeight;
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already holds the gap after the previous child, so this matches the onMeasure test
            // when the laid-out width equals the measured one.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mGap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
