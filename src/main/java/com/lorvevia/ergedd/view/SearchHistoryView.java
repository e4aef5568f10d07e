package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

import java.util.List;

/**
 * The user's past search keywords, flowing in lines, above which a "nothing found" line can be
 * shown for the last search. A tap on a keyword hands it to the listener.
 */
public class SearchHistoryView extends LinearLayout {

    /**
     * Told the keyword that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(String key);
    }

    private TextView mEmptyText;
    private SearchHotView mItems;

    public SearchHistoryView(Context context) {
        super(context);
        init();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mEmptyText = new TextView(getContext());
        mEmptyText.setText("没有找到相关内容");
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyText.setTextColor(getResources().getColor(R.color.color_text_99));
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mEmptyText.setPadding(0, padding, 0, padding);
        mEmptyText.setVisibility(GONE);
        addView(mEmptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mItems = new SearchHotView(getContext());
        addView(mItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItems.setOnItemClickListener(listener == null ? null : listener::onItemClick);
    }

    /**
     * Replaces the shown keywords with these, in list order.
     */
    public void renderItems(List<String> items) {
        mItems.renderItems(items);
    }

    public void showEmpty() {
        mEmptyText.setVisibility(VISIBLE);
    }

    public void hideEmpty() {
        mEmptyText.setVisibility(GONE);
    }
}
