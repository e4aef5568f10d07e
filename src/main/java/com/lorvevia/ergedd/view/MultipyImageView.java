/*
 * Grid of six rounded images filled from a list of URLs through ImageDisplayer. render first hides
 * every slot, then loads and shows one slot per URL, in list order.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.ImageDisplayer;

import java.util.List;

public class MultipyImageView extends RelativeLayout {
    @BindViews({R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5})
    RoundedImageView[] imageViews;

    @BindView(R.id.row0)
    View row0;

    @BindView(R.id.row1)
    View row1;

    public MultipyImageView(Context context) {
        super(context);
        init();
    }

    public MultipyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_multipy_image, this);
        ButterKnife.bind(this);
    }

    /**
     * A null list returns before anything is hidden, so the previous images stay. Longer lists are
     * cut to their first six entries. For example, four URLs show image0 to image3, while image4
     * and image5 stay INVISIBLE and keep their grid space.
     */
    public void render(List<String> data) {
        if (data == null) {
            return;
        }
        for (RoundedImageView imageView : imageViews) {
            imageView.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < (data.size() >= 6 ? 6 : data.size()); i++) {
            ImageDisplayer.displayImage(data.get(i), imageViews[i]);
            imageViews[i].setVisibility(View.VISIBLE);
        }
    }
}
