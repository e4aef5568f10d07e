package com.lorvevia.ergedd.util;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A count-down like CountDownTimer, on an Rx interval whose subscription is disposed on cancel.
 * onTick gets the milliseconds left, first at once, then every interval; onFinish runs once the
 * time is up. Both run on the main thread.
 */
public abstract class DisposableCountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private Disposable mDisposable;

    public DisposableCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Starts the count from the full time, cancelling a count that is running.
     */
    public synchronized DisposableCountDownTimer start() {
        cancel();
        final long stopTime = SystemClock.elapsedRealtime() + mMillisInFuture;
        mDisposable = Observable.interval(0, mCountdownInterval, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        long left = stopTime - SystemClock.elapsedRealtime();
                        if (left <= 0) {
                            cancel();
                            onFinish();
                        } else {
                            onTick(left);
                        }
                    }
                });
        return this;
    }

    public synchronized void cancel() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public synchronized boolean isRunning() {
        return mDisposable != null && !mDisposable.isDisposed();
    }
}
