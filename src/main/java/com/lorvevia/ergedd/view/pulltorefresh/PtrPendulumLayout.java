/*
 * Each constructor runs init, which builds the header and hands it to setHeaderView: a frame at
 * least 60dp tall with a 36dp logo centred in it. The three hooks of PtrFrameLayout then drive the
 * logo's rotation. While the user pulls, the logo tilts in step with the offset; from
 * onRefreshStart a repeating animation swings it, and onRefreshEnd stops that and sets it
 * straight.
 */
package com.lorvevia.ergedd.view.pulltorefresh;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvevia.ergedd.R;

/**
 * PtrFrameLayout whose header is the app logo hanging like a pendulum: it tilts as the content is
 * pulled and swings from side to side while refreshing.
 */
public class PtrPendulumLayout extends PtrFrameLayout {

    private static final float MAX_ANGLE = 30f;

    private ImageView mPendulum;
    private ObjectAnimator mSwing;

    public PtrPendulumLayout(Context context) {
        super(context);
        init();
    }

    public PtrPendulumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrPendulumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout header = new FrameLayout(getContext());
        header.setMinimumHeight((int) (60 * density));
        mPendulum = new ImageView(getContext());
        mPendulum.setImageResource(R.drawable.phone_app_logo);
        int size = (int) (36 * density);
        header.addView(mPendulum, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setHeaderView(header);
        // The pendulum hangs from its top edge.
        mPendulum.setPivotX(size / 2f);
        mPendulum.setPivotY(0);
    }

    @Override
    protected void onOffsetChanged(int offset, int refreshHeight) {
        // Skipped while refreshing, so the slide to the header height does not overwrite the
        // swing. An offset of 30 with a 60 px header gives 15 degrees; pulling past the header
        // stays at 30.
        if (!isRefreshing() && refreshHeight > 0) {
            mPendulum.setRotation(MAX_ANGLE * Math.min(1f, offset / (float) refreshHeight));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Starts at MAX_ANGLE, the tilt every refreshing pull has at release, so the swing
        // continues without a jump; each pass to the other side takes 600 ms.
        mSwing = ObjectAnimator.ofFloat(mPendulum, "rotation", MAX_ANGLE, -MAX_ANGLE);
        mSwing.setDuration(600);
        mSwing.setRepeatCount(ValueAnimator.INFINITE);
        mSwing.setRepeatMode(ValueAnimator.REVERSE);
        mSwing.start();
    }

    @Override
    protected void onRefreshEnd() {
        if (mSwing != null) {
            mSwing.cancel();
            mSwing = null;
        }
        mPendulum.setRotation(0);
    }
}
