package com.lorvevia.ergedd.ui.phone.adapter.listener;

import android.view.View;

/**
 * Told which item of a list was long-pressed: its data position and its row view. Returns true
 * when it handled the press.
 */
public interface OnLongClickListener {
    boolean onLongClick(int position, View view);
}
