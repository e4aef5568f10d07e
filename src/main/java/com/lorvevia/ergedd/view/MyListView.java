package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Measures with an unbounded height so every item is laid out (for use inside scroll containers)
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
	    // Shifting by 2 keeps the size clear of the two mode bits a MeasureSpec packs on top.
	    // AT_MOST with it lets the list grow as tall as all its rows.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	            MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
