// Stand-in for AndroidAutoSize's CancelAdapt (me.jessyan.autosize.internal), which the registry
// doesn't serve: an activity that implements it keeps the system density (see AutoSizeConfig).
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
