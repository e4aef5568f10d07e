/*
 * Player ad panel that inflates its layout and shows a Baidu NativeResponse through renderBaidu. A
 * null ad hides the panel. Otherwise it shows the ad marks, routes taps to the ad, loads the ad
 * image and records an impression.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobad.feeds.NativeResponse;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class PLayerNativeAd extends RelativeLayout {

    @BindView(R.id.bg_ad_image)
    ImageView adImage;

    @BindView(R.id.ad_tag)
    ImageView adTag;

    @BindView(R.id.ad_label)
    ImageView adLabel;

    public PLayerNativeAd(Context context) {
        super(context);
        init();
    }

    public PLayerNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PLayerNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_ad_player, this);
        ButterKnife.bind(this);
    }

    public void renderBaidu(NativeResponse ad) {
        if(ad == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        adTag.setImageResource(R.drawable.icon_ad_logo);
        adTag.setVisibility(VISIBLE);
        adLabel.setVisibility(VISIBLE);
        // The lambda captures ad, so each call replaces the previous click target.
        setOnClickListener(v -> ad.handleClick(this));
        // When the host Activity is finishing or destroyed, the method returns before the image
        // load and the impression, which leaves the view visible and clickable but without its
        // image.
        Context context = getContext();
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            if(activity.isFinishing()) {
                return;
            }
            // isDestroyed exists only from API 17, so older versions check only isFinishing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }
        ImageDisplayer.displayImage(ad.getImageUrl(), 0, 0, "", "", adImage, ImageView.ScaleType.CENTER_CROP, false, -1);
        // The impression is recorded only after the image load has started, so renders that
        // returned early never count.
        ad.recordImpression(this);
    }
}
