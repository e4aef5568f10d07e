/*
 * Fires onMultiClick only when the last count clicks all fall within duration milliseconds,
 * keeping their times in a sliding array.
 */
package com.lorvevia.ergedd.base;

import android.os.SystemClock;
import android.support.annotation.IntRange;
import android.view.View;

/**
 * 在指定的时间内完成多少次点击操作,如点击事件的时间周期为500ms，在该view上，500ms内点击了3次
 *
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    // 规定动作次数
    private int  mCount;
    // 规定动作完成的时间（毫秒）
    private long mDuration;
    private long[] mHits;

    /**
     * @param count    规定点击次数
     * @param duration 规定间隔时间
     */
    public OnMultiClickListener( @IntRange(from = 2) int count,  @IntRange(from = 0) int duration) {
        // 生成一个存放 点击次数大小的数字
        mHits = new long[count];
        mCount = count;
        mDuration = duration;
    }

    @Override
    public void onClick(View v) {
        /**
         * 开机到现在所经过的时间(单位 : 毫秒)
         * 如果设备睡眠了此处并没有时间 , CPU停止计算
         */
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();

        if (SystemClock.uptimeMillis() - mHits[0] < mDuration) {
            // Clearing the times means the next trigger needs a full new set of count clicks.
            mHits = new long[mCount];
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
