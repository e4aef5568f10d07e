package com.lorvevia.ergedd.ui.phone.splash.presenter;

/**
 * The presenter of the splash screen (BaseSplashPresentation). The splash keeps a field of this
 * type but calls none of its members, so it has none.
 */
public class BaseSplashPresenter {
}
