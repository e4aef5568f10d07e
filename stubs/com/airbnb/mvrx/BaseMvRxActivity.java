// Stand-in for MvRx's BaseMvRxActivity (com.airbnb.mvrx): MvRx 0.5.0, the served support-library
// build, lacks ActivityViewModelContext. The base of MvRx screens: an AppCompatActivity, whose
// ViewModelStore keeps the view models of MvRxViewModelProvider.
package com.airbnb.mvrx;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseMvRxActivity extends AppCompatActivity {
}
