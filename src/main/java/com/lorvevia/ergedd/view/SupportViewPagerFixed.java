package com.lorvevia.ergedd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that survives the IllegalArgumentException ("pointerIndex out of range") that
 * ViewPager throws on some multi-touch gestures: such an event is dropped instead of crashing.
 */
public class SupportViewPagerFixed extends ViewPager {

    public SupportViewPagerFixed(Context context) {
        super(context);
    }

    public SupportViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
