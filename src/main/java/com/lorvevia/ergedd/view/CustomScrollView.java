/*
 * Passes every scroll-position change of this ScrollView on to one optional listener, after
 * ScrollView has done its own handling of the change.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener about every change of its scroll position.
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollChangedListener mOnScrollChangedListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    /**
     * Runs each time the scroll offset changes; with no listener set, only ScrollView reacts.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            // l and t are the new horizontal and vertical offsets, oldl and oldt the previous
            // ones.
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
