package com.lorvevia.ergedd.view.togglebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorvevia.ergedd.R;

/**
 * An on/off switch: a rounded track, in the main color when on and gray when off, with a white
 * knob at the right or left end. A tap flips it unless the owner set its own click listener,
 * which then decides by calling toggleOn or toggleOff. Every change made by a tap, toggleOn or
 * toggleOff is told to the OnToggleChanged listener; setToggle only sets the state.
 */
public class ToggleButton extends View {

    /**
     * Told the new state.
     */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mOnColor;
    private final int mOffColor;
    private boolean mToggleOn;
    /**
     * Where the knob is, from 0 (left, off) to 1 (right, on).
     */
    private float mKnobPosition;
    private ValueAnimator mAnimator;
    private OnToggleChanged mListener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnColor = getResources().getColor(R.color.main_color);
        mOffColor = 0xFFE5E5E5;
        setOnClickListener(v -> toggle());
    }

    public boolean getToggleOn() {
        return mToggleOn;
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    public void toggleOn() {
        setToggleAndNotify(true);
    }

    public void toggleOff() {
        setToggleAndNotify(false);
    }

    private void toggle() {
        setToggleAndNotify(!mToggleOn);
    }

    private void setToggleAndNotify(boolean on) {
        setToggle(on, true);
        if (mListener != null) {
            mListener.onToggle(on);
        }
    }

    /**
     * Sets the state; with animate the knob slides there, else it jumps.
     */
    public void setToggle(boolean on, boolean animate) {
        mToggleOn = on;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = on ? 1f : 0f;
        if (animate) {
            mAnimator = ValueAnimator.ofFloat(mKnobPosition, target);
            mAnimator.setDuration(150);
            mAnimator.addUpdateListener(animation -> {
                mKnobPosition = (Float) animation.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else {
            mKnobPosition = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2f;
        mRect.set(0, 0, getWidth(), height);
        mPaint.setColor(mKnobPosition >= 0.5f ? mOnColor : mOffColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        float knobX = radius + (getWidth() - height) * mKnobPosition;
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(knobX, radius, radius - inset, mPaint);
    }
}
