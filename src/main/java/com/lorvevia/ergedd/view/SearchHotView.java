package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

import java.util.List;

/**
 * The hot search keywords, flowing in lines; a tap on one hands it to the listener.
 */
public class SearchHotView extends ReflowContainerView {

    /**
     * Told the keyword that was tapped.
     */
    public interface OnTextItemClickListener {
        void onTextItemClick(String key);
    }

    private OnTextItemClickListener mListener;

    public SearchHotView(Context context) {
        super(context);
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnTextItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the shown keywords with these, in list order. A null list shows none.
     */
    public void renderItems(List<String> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final String key : items) {
            View view = inflater.inflate(R.layout.item_search_textview, this, false);
            TextView text = view.findViewById(R.id.item_search_content);
            text.setText(key);
            text.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onTextItemClick(key);
                }
            });
            addView(view);
        }
    }
}
