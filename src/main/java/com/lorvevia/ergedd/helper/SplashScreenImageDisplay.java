/*
 * Chain of splash-image handlers: showImage asks each handler's handRequest in turn and lets the
 * first that accepts display the image, passing the same view, container, context and listener
 * down the chain. If none accepts, nothing is shown and no listener method runs. The listener
 * reports show, click, third-party fallback, failure and dismissal back to the splash screen.
 */
package com.lorvevia.ergedd.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class SplashScreenImageDisplay {
    private SplashScreenImageDisplay mNextImageDisplay;

    public void setNextImageDisplay(SplashScreenImageDisplay nextImageDisplay) {
        mNextImageDisplay = nextImageDisplay;
    }

    public void showImage(View splashView, ViewGroup container, Context context, SplashScreenImageDisplayListener splashScreenImageDisplayListener) {
        if (handRequest(context)) {
            displayImage(splashView,container,context,splashScreenImageDisplayListener);
        } else {
            if (mNextImageDisplay != null) {
                mNextImageDisplay.showImage(splashView,container,context,splashScreenImageDisplayListener);
            }
        }
    }

    public abstract void displayImage(View splashView, ViewGroup container, Context context, SplashScreenImageDisplayListener splashScreenImageDisplayListener);
    public abstract boolean handRequest(Context context);

    public interface SplashScreenImageDisplayListener {
        void onShow();
        void onClick();
        void loadThirdAd(String third_ad_proportion);
        void onFailed();
        void onDismiss();
    }
}
