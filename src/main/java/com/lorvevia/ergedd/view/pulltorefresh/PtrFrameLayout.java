/*
 * Touch events go through two stages. onInterceptTouchEvent watches each gesture until it becomes
 * a downward pull that the handler allows; from then on it returns true, so onTouchEvent gets the
 * rest of the gesture and turns finger travel into an offset. Every offset change goes through
 * setOffset, which shifts all children together and calls onOffsetChanged, while slideTo animates
 * the offset toward 0 or the header height. mRefreshing blocks new pulls from the start of a
 * refresh until refreshComplete. Subclasses supply the header through setHeaderView and react
 * through the three protected hooks.
 */
package com.lorvevia.ergedd.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container around one content view. Pulling the content down, when the handler
 * allows it, moves it down by half the finger's way and uncovers the header above it. Let go
 * below the header's height, it starts a refresh: the header stays shown and the handler's
 * onRefreshBegin runs until refreshComplete; let go earlier, the content slides back.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * Content moves by this share of the finger's travel: a 120 px pull gives an offset of 60 px.
     */
    private static final float RESISTANCE = 0.5f;
    private static final long SLIDE_DURATION = 200;

    private View mHeaderView;
    private PtrDefaultHandler mHandler;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mRefreshing;
    private int mOffset;
    /**
     * The running slide, kept so that a new slide or a new pull can cancel it.
     */
    private ValueAnimator mSlide;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        mHandler = handler;
    }

    /**
     * Sets the view shown above the content while pulling and refreshing.
     */
    protected void setHeaderView(View header) {
        // A previous header is removed first, so only one header is ever among the children.
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Ends the refresh and slides the content back up.
     */
    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            onRefreshEnd();
        }
        // Slides back even when no refresh was running.
        slideTo(0);
    }

    /**
     * The first child other than the header, or null if there is none; with null, no pull can
     * start.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        // This is 0 before the header is measured or when no header is set, and then onTouchEvent
        // never starts a refresh.
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header is measured UNSPECIFIED so it takes its own height, which is the refresh
            // height; the content is made exactly as tall as the space inside the padding.
            int childHeight = child == mHeaderView
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            child.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                // Placed just above the top edge; the offset brings it into view.
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                View content = getContent();
                // A pull starts only when no refresh is running, the move went down past the touch
                // slop and more down than sideways, and the handler reports the content at its
                // top.
                if (!mRefreshing && mHandler != null && content != null && dy > mTouchSlop && dy > Math.abs(dx)
                        && mHandler.checkCanDoRefresh(this, content)) {
                    // A pull caught in the middle of a slide stops the slide and carries on from
                    // its current offset.
                    if (mSlide != null) {
                        mSlide.cancel();
                    }
                    mDragging = true;
                    // Moves the start point so that (y - mDownY) * RESISTANCE equals the current
                    // offset. With mOffset 40 and y 300, mDownY becomes 220, and a move to 310
                    // gives 45, so there is no jump.
                    mDownY = ev.getY() - mOffset / RESISTANCE;
                }
                break;
            default:
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent instead of the content.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving back above the start point stops at 0 instead of pushing the content up.
                setOffset((int) Math.max(0, (ev.getY() - mDownY) * RESISTANCE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancelled gesture never refreshes; the header must have a height and be fully
                // uncovered.
                if (mOffset >= headerHeight() && headerHeight() > 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    slideTo(headerHeight());
                    onRefreshStart();
                    mHandler.onRefreshBegin(this);
                } else {
                    slideTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void slideTo(int offset) {
        if (mSlide != null) {
            mSlide.cancel();
        }
        // Starts from the current offset, so an interrupted slide or pull continues smoothly.
        mSlide = ValueAnimator.ofInt(mOffset, offset);
        mSlide.setDuration(SLIDE_DURATION);
        mSlide.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        mSlide.start();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            // The header moves too; since it is laid out just above the top, it is fully shown
            // when the offset equals its height.
            getChildAt(i).setTranslationY(offset);
        }
        onOffsetChanged(offset, headerHeight());
    }

    /**
     * Called as the content moves, with how far it is pulled down and the refresh height.
     */
    protected void onOffsetChanged(int offset, int refreshHeight) {
    }

    protected void onRefreshStart() {
    }

    protected void onRefreshEnd() {
    }
}
