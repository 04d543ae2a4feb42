/*
 * A singleton installed as the default handler for uncaught exceptions in the process. It logs the
 * crash with the thread and package names, finishes the activities that ExitApplication tracks,
 * and then hands the exception to the handler that was there before. init must run before any
 * crash, because uncaughtException reads mContext.
 */
package com.alvetix.design.base;

import android.content.Context;
import android.util.Log;

import com.alvetix.design.util.ExitApplication;

/**
 * 全局未捕获异常处理：记录异常，关闭打开的页面，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	/**
	 * Holds the handler that init replaced, so a crash still reaches it; it is null when none was
	 * installed.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own predecessor.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + mContext.getPackageName() + ")", ex);
		// Runs before delegation, so the tracked activities are finished even if the previous
		// handler never returns.
		ExitApplication.getInstance().exit();
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
