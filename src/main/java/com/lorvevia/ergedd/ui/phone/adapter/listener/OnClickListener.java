package com.lorvevia.ergedd.ui.phone.adapter.listener;

import android.view.View;

/**
 * Told which item of a list was tapped: its data position and its row view.
 */
public interface OnClickListener {
    void onClick(int position, View view);
}
