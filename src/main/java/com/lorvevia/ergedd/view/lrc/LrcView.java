package com.lorvevia.ergedd.view.lrc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows lyric rows one under another, 30dp each. seekTime marks the row being sung: the last row
 * whose time has come, drawn in the main color, and scrolls it to the middle. Once the user drags
 * the lyrics, they stay where the user left them until openAutoScroll.
 */
public class LrcView extends ScrollView {

    private final LinearLayout mRowsLayout;
    private final List<LrcRow> mRows = new ArrayList<>();
    private final int mRowHeight;
    private final int mNormalColor;
    private final int mCurrentColor;
    private int mCurrentRow = -1;
    private boolean mAutoScroll = true;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mNormalColor = getResources().getColor(R.color.color_text_99);
        mCurrentColor = getResources().getColor(R.color.main_color);
        mRowsLayout = new LinearLayout(context);
        mRowsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mRowsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows these rows, which must be sorted by time, none of them current yet.
     */
    public void setLrc(List<LrcRow> rows) {
        clear();
        if (rows == null) {
            return;
        }
        mRows.addAll(rows);
        for (LrcRow row : mRows) {
            TextView text = new TextView(getContext());
            text.setText(row.content);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(mNormalColor);
            mRowsLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRowHeight));
        }
    }

    /**
     * Marks the row for this play time in milliseconds. Before the first row's time none is
     * current.
     */
    public void seekTime(long time) {
        int row = -1;
        for (int i = 0; i < mRows.size() && mRows.get(i).time <= time; i++) {
            row = i;
        }
        if (row != mCurrentRow) {
            if (mCurrentRow >= 0) {
                ((TextView) mRowsLayout.getChildAt(mCurrentRow)).setTextColor(mNormalColor);
            }
            if (row >= 0) {
                ((TextView) mRowsLayout.getChildAt(row)).setTextColor(mCurrentColor);
            }
            mCurrentRow = row;
        }
        if (mAutoScroll) {
            scrollToCurrent();
        }
    }

    /**
     * Brings the current row to the middle again and follows the play time from now on.
     */
    public void openAutoScroll() {
        mAutoScroll = true;
        scrollToCurrent();
    }

    public void clear() {
        mRows.clear();
        mRowsLayout.removeAllViews();
        mCurrentRow = -1;
        scrollTo(0, 0);
    }

    private void scrollToCurrent() {
        if (mCurrentRow < 0) {
            return;
        }
        int y = mCurrentRow * mRowHeight + mRowHeight / 2 - getHeight() / 2;
        smoothScrollTo(0, Math.max(0, y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            mAutoScroll = false;
        }
        return super.onTouchEvent(ev);
    }
}
