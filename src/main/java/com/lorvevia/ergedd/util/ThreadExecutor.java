/*
 * Runs work either on the Android main thread, through one Handler bound to the main Looper, or on
 * a shared pool of 10 worker threads created when the class is first loaded. All methods are
 * static and share these two objects. After shutdown() the pool stays closed for the life of the
 * process, so any later runOnThreadPool call throws instead of queuing.
 */
package com.lorvevia.ergedd.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor {
	private static final String TAG = ThreadExecutor.class.getSimpleName();

	private static final int MAX_THREAD_COUNT = 10;

	/**
	 * Bound to the main Looper at class load, so posts from any thread run on the UI thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static ExecutorService mExecutorService;
	static{
		// Built once in the static initializer; at most 10 tasks run at the same time and any
		// further tasks wait in the pool's queue.
		mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
	}


	/**
	 * 判断当前线程是否是主线程
	 * @return
	 */
	public static boolean isOnMainThread(){
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * 在主线程（UI线程）中执行任务
	 * @param r
	 * @return
	 */
	public static boolean runOnMainThread(Runnable r){
		return mHandler.post(r);
	}

	/**
	 * 在主线程（UI线程）中延迟执行任务
	 * @param r
	 * @param delaytime 毫秒
	 * @return
	 */
	public static boolean runOnMainThread(Runnable r, long delaytime){
		return mHandler.postDelayed(r, delaytime);
	}

	
	/**
	 * 在固定大小的线程池中执行任务
	 * @param r
	 * @return
	 */
	public static boolean runOnThreadPool(Runnable r){
		// Fails fast with an unchecked exception rather than letting execute() reject the task
		// after shutdown.
		if (mExecutorService.isShutdown()) {
			throw new RuntimeException("the executor has been shut down.");
		}
		mExecutorService.execute(r);
		return true;
	}

	/**
	 * 关闭线程池
	 */
	public static void shutdown() {
		// Guarded so repeated calls are harmless; tasks already queued still run, but new ones are
		// refused.
		if (!mExecutorService.isShutdown()){
			mExecutorService.shutdown();
		}
	}


}
