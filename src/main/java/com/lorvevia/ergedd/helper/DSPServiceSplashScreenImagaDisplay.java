/*
 * Splash-screen handler that always accepts the request and decides per launch between a
 * server-configured promotion image and a third-party ad. It acts only when the splash view is a
 * RoundCornerNetworkImageView and Wi-Fi or cellular is up. It then fetches the "promotion_splash"
 * banners, picks one at random and rolls a number from 1 to 10 against that banner's proportion. A
 * roll within the proportion shows the banner image, tracks the view and wires a click-through; a
 * higher roll hands the banner's third-ad value to loadThirdAd.
 */
package com.lorvevia.ergedd.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.RoundCornerNetworkImageView;
import com.brironix.ergedd.api.Api;

import java.util.Random;

/**
 * 自定义广告
 */
public class DSPServiceSplashScreenImagaDisplay extends SplashScreenImageDisplay {
    /**
     * Category string under which every show, click and failure event is tracked.
     */
    protected String pv = "splash";

    @Override
    public boolean handRequest(Context activity) {
        // Always true, so in a chain this handler always displays and any next handler is never
        // reached.
        return true;
    }

    @Override
    public void displayImage(View splashView, ViewGroup container, Context context, SplashScreenImageDisplayListener splashScreenImageDisplayListener) {

        if (splashView instanceof RoundCornerNetworkImageView) {

            RoundCornerNetworkImageView localSplashView = (RoundCornerNetworkImageView) splashView;

            localSplashView.setScaleType(ImageView.ScaleType.FIT_XY);
            localSplashView.setPadding(
                    0,
                    0,
                    0,
                    0
            );

            // When offline it returns before any request is made, without calling the listener.
            if (!Utility.isWifiOk(BabySongApplicationProxy.getApplication()) && !Utility.isCellOk(BabySongApplicationProxy.getApplication()))
                return;

            Api.config().promotions("promotion_splash")
                    .enqueue(new BaseApiListener<Banner[]>() {
                        @Override
                        protected void onApiSuccess(Banner[] response) {
                            // An empty or missing banner list ends the flow silently.
                            if (response == null || response.length == 0) {
                                return;
                            }
                            Random r = new Random();
                            Banner banner = response[r.nextInt(response.length)];
                            if (banner == null) {
                                return;
                            }
                            String rate = banner.getDiy_ad_proportion();
                            String adID = banner.getThird_ad_proportion();
                            // Both stay 0 if parsing fails; the rate is parsed first, so a bad id
                            // keeps a valid rate, while a bad rate skips the id parse and leaves
                            // the id 0.
                            int absoluteAlgorithmValue = 0;
                            int  id=0;
                            try {
                                absoluteAlgorithmValue = Integer.parseInt(rate);
                                id=Integer.parseInt(banner.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Math.random() times 10 truncates to 0..9, so the roll is 1..10; with
                            // a rate of "7", rolls 1 to 7 show the custom image and 8 to 10 go to
                            // the third-party ad, a rate of 0 or unparseable text always goes
                            // third-party, and 10 or more always shows the custom image.
                            double random10 = 1 + (int) (Math.random() * 10);
                            if (random10 <= absoluteAlgorithmValue) {
                                TrackUtil.trackEvent(pv, "custom.ad.show",banner.getTitle(),id);
                                splashScreenImageDisplayListener.onShow();
                                ImageDisplayer.displayImage(
                                        banner.getImage_url(),
                                        0,
                                        0,
                                        "",
                                        "",
                                        localSplashView,
                                        ImageView.ScaleType.FIT_XY,
                                        false,
                                        -1);
                                if (context instanceof Activity) {
                                    // id is reassigned above, so the lambda needs this final copy;
                                    // the click listener is only set when the context is an
                                    // Activity because parseTargetUrl takes one.
                                    final int trackId = id;
                                    localSplashView.setOnClickListener(v -> {
                                        // For a banner without a URL a tap does nothing: no click
                                        // callback, navigation or tracking.
                                        if (!TextUtils.isEmpty(banner.getUrl())) {
                                            splashScreenImageDisplayListener.onClick();
                                            Utility.parseTargetUrl((Activity) context, banner.getUrl());
                                            TrackUtil.trackEvent(pv, "custom.ad.click",banner.getTitle(),trackId);
                                        }
                                    });
                                }
                            } else {
                                splashScreenImageDisplayListener.loadThirdAd(adID);

                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            // Only the failure event is tracked here; no listener method is
                            // called.
                            TrackUtil.trackEvent(pv, "custom.ad.fail");
                        }
                    });
        }
    }
}
