package com.lorvevia.ergedd.helper;

/**
 * Sets up the chain of splash image displays (SplashScreenImageDisplay). The splash screen keeps
 * a field of this type but calls none of its members, so it has none.
 */
public class SplashScreenImageDisplayHelper {
}
