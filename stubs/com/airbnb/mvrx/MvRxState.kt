// Stand-in for MvRx's MvRxState (com.airbnb.mvrx): MvRx 0.5.0, the served support-library build,
// lacks ActivityViewModelContext. Marks the immutable (data class) state of a BaseMvRxViewModel.
package com.airbnb.mvrx

interface MvRxState
