// Stand-in for MvRx's ActivityViewModelContext (com.airbnb.mvrx), which MvRx 0.5.0 (the served
// support-library build) lacks: the activity whose view models MvRxViewModelProvider keeps, and the
// argument the initial state may be made from.
package com.airbnb.mvrx

import android.support.v4.app.FragmentActivity

class ActivityViewModelContext(val activity: FragmentActivity, val args: Any?)
