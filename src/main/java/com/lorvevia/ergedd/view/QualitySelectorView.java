package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layer over the player that holds the quality choices. The player shows it; a tap on the layer
 * outside the choices hides it again.
 */
public class QualitySelectorView extends FrameLayout {

    public QualitySelectorView(Context context) {
        super(context);
        init();
    }

    public QualitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QualitySelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(v -> setVisibility(GONE));
    }
}
