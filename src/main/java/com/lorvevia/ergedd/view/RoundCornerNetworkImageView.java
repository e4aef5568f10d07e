package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Image view for pictures loaded from the network, drawn with rounded corners; the radius comes
 * from setCornerRadius.
 */
public class RoundCornerNetworkImageView extends RoundedImageView {

    public RoundCornerNetworkImageView(Context context) {
        super(context);
    }

    public RoundCornerNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
