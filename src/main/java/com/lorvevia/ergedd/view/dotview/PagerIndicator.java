package com.lorvevia.ergedd.view.dotview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page; the dot of the selected page is drawn opaque and the others faint.
 */
public class PagerIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x66FFFFFF;

    public PagerIndicator(Context context) {
        super(context);
        init();
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Makes num dots, none selected.
     */
    public void setNum(int num) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < num; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setBackground(dotDrawable(COLOR_NORMAL));
            addView(dot, params);
        }
    }

    /**
     * Selects the dot of the given page; a position without a dot leaves all dots unselected.
     */
    public void setSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(dotDrawable(i == position ? COLOR_SELECTED : COLOR_NORMAL));
        }
    }

    private static GradientDrawable dotDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
