/*
 * Stand-in for the Baidu Mobile Ads SDK (com.baidu.mobads), which no registry serves.
 * AppActivity: the theme of the ad landing page is ignored, since no landing page ever opens.
 */
package com.baidu.mobads;

public class AppActivity {

    public enum ActionBarColorTheme {
        ACTION_BAR_COFFEE_THEME
    }

    private AppActivity() {
    }

    public static void setActionBarColorTheme(ActionBarColorTheme colorTheme) {
    }
}
