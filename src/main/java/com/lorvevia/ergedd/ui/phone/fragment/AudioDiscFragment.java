package com.lorvevia.ergedd.ui.phone.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.util.ImageDisplayer;

/**
 * The first page of the lyrics screen: the cover of the playing audio on a turning disc.
 */
public class AudioDiscFragment extends UIBaseFragment {

    private ImageView mDiscView;
    /**
     * Keeps the last cover set, so a cover passed in before the view exists is shown in
     * onCreateView.
     */
    private String mImageUrl;
    private ObjectAnimator mDiscAnimator;

    public static AudioDiscFragment newInstance() {
        return new AudioDiscFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_disc, container, false);
        mDiscView = view.findViewById(R.id.audio_disc_cover);
        ImageDisplayer.displayImage(mImageUrl, mDiscView);
        // One turn every 20 s while the screen is shown.
        mDiscAnimator = ObjectAnimator.ofFloat(mDiscView, "rotation", 0f, 360f);
        mDiscAnimator.setDuration(20000);
        mDiscAnimator.setInterpolator(new LinearInterpolator());
        mDiscAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mDiscAnimator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDiscAnimator.cancel();
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
        if (mDiscView != null) {
            ImageDisplayer.displayImage(url, mDiscView);
        }
    }
}
