/*
 * Forwards clicks to onDelayClick, dropping any that come too soon after the last one forwarded.
 */
package com.lorvevia.ergedd.base;

import android.view.View;

/**
 * 延迟一段时间后才能点击另一个正常的点击
 *
 */

public abstract class OnDelayClickListener implements View.OnClickListener{
    // 两次点击按钮之间的点击间隔不能少于500毫秒
    private static final long    CLICK_INTERVAL = 500;
    // 初始化上一次点击的时间
    private              long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long      tempTime = System.currentTimeMillis();
        long      diff     = tempTime - lastClickTime;
        if (diff > CLICK_INTERVAL) {
            // Set only on accepted clicks, so with clicks at 1000, 1400 and 1600 ms the 1400 one
            // is dropped and the 1600 one fires.
            lastClickTime = tempTime;
            onDelayClick(v);
        }
    }

    public abstract void onDelayClick(View v);
}
