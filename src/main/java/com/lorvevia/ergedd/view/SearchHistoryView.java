package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvevia.ergedd.R;

import java.util.List;

/**
 * The user's past search keywords, flowing in lines. It also shows and hides the screen's
 * "nothing found" line (search_empty) for the last search, which sits outside the history panel
 * so that it shows while that panel is hidden. A tap on a keyword hands it to the listener.
 */
public class SearchHistoryView extends LinearLayout {

    /**
     * Told the keyword that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(String key);
    }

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
        getRootView().findViewById(R.id.search_empty).setVisibility(VISIBLE);
    }

    public void hideEmpty() {
        getRootView().findViewById(R.id.search_empty).setVisibility(GONE);
    }
}
