// Stand-in for ImmersionBar's BarHide (com.gyf.immersionbar); the served ImmersionBar takes only
// androidx fragments, the app hands it support-library ones. Which system bars ImmersionBar hides.
package com.gyf.immersionbar;

public enum BarHide {
    /** The status bar. */
    FLAG_HIDE_STATUS_BAR,
    /** The status bar and the navigation bar. */
    FLAG_HIDE_BAR
}
