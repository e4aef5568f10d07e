package com.lorvevia.ergedd;

import android.app.Application;

import java.util.Locale;

/**
 * Static access to the running Application, for code that has no Context at hand.
 */
public class BabySongApplicationProxy {
    private static Application application;

    static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /** True when the app runs in English rather than Chinese. */
    public static boolean isEnglish() {
        return "en".equals(Locale.getDefault().getLanguage());
    }
}
