// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan.autosize.internal), which the registry
// doesn't serve: an activity that implements it is adapted to its own design size (see
// AutoSizeConfig) instead of the app's.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** true: getSizeInDp() is the design width; false: the design height. */
    boolean isBaseOnWidth();

    float getSizeInDp();
}
