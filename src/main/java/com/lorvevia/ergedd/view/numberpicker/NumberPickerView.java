package com.lorvevia.ergedd.view.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel for picking one value from minValue to maxValue. It shows the selected value in the
 * middle between two divider lines, with two neighbours above and below; dragging up or down by
 * one row height moves the selection by one and tells the listener. Value i is shown as
 * displayedValues[i - minValue] when such an entry exists, else as the number. setValue and the
 * range setters don't tell the listener.
 */
public class NumberPickerView extends View {

    /**
     * Told each change of the value made by the user.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int SHOWN_ROWS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private String[] mDisplayedValues;
    private int mSelectedTextColor = 0xFF000000;
    private int mNormalTextColor = 0xFF999999;
    private OnValueChangeListener mListener;
    private float mLastY;
    private float mDragged;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mDividerPaint.setColor(0xFFE9E9E9);
        mDividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public int getMinValue() {
        return mMinValue;
    }

    /**
     * A value below the new minimum moves up to it.
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mValue < minValue) {
            mValue = minValue;
        }
        invalidate();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * A value above the new maximum moves down to it.
     */
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mValue > maxValue) {
            mValue = maxValue;
        }
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Values outside the range are clamped into it.
     */
    public void setValue(int value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        invalidate();
    }

    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        mNormalTextColor = color;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    private String label(int value) {
        int index = value - mMinValue;
        if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        return String.valueOf(value);
    }

    private float rowHeight() {
        return getHeight() / (float) SHOWN_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * SHOWN_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = rowHeight();
        float centerX = getWidth() / 2f;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = (rowHeight - metrics.ascent - metrics.descent) / 2f;
        int middle = SHOWN_ROWS / 2;
        for (int row = 0; row < SHOWN_ROWS; row++) {
            int value = mValue + row - middle;
            if (value < mMinValue || value > mMaxValue) {
                continue;
            }
            mTextPaint.setColor(row == middle ? mSelectedTextColor : mNormalTextColor);
            canvas.drawText(label(value), centerX, row * rowHeight + baseline, mTextPaint);
        }
        canvas.drawLine(0, middle * rowHeight, getWidth(), middle * rowHeight, mDividerPaint);
        canvas.drawLine(0, (middle + 1) * rowHeight, getWidth(), (middle + 1) * rowHeight, mDividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragged = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragged += event.getY() - mLastY;
                mLastY = event.getY();
                float rowHeight = rowHeight();
                // Dragging down brings smaller values into the middle.
                while (rowHeight > 0 && Math.abs(mDragged) >= rowHeight) {
                    int step = mDragged > 0 ? -1 : 1;
                    mDragged -= -step * rowHeight;
                    changeValueBy(step);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void changeValueBy(int step) {
        int oldValue = mValue;
        setValue(mValue + step);
        if (mValue != oldValue && mListener != null) {
            mListener.onValueChange(this, oldValue, mValue);
        }
    }
}
