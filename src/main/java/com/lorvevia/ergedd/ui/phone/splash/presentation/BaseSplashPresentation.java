package com.lorvevia.ergedd.ui.phone.splash.presentation;

/**
 * What the splash screen shows for its presenter: the splash image, given as the JSON that
 * describes it.
 */
public interface BaseSplashPresentation {
    void setSplashImage(String json);
}
