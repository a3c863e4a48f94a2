/*
 * Turns each low-memory callback into an immediate native memory warning and, about ten seconds
 * later, a memory-warning-complete notice. A Handler polls every 500 ms to time the gap, and a new
 * low-memory callback restarts the wait.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

public class FlutterMobileApp extends Application {
	protected String TAG = "FlutterMobileApp";

	private Handler timerHandler;
	private long startTime = 0L;
	
	private Runnable timerRunnable = new Runnable() {
		@Override
        public void run() {          
            long millis = System.currentTimeMillis() - startTime;
            // For example, 9,700 ms gives 9 and re-posts the poll, while 10,200 ms gives 10 and
            // completes.
            int seconds = (int)(millis / 1000) % 60;
            
            // Wait 10 seconds after the onLowMemory notification before firing
            // the memoryWarningCompleteJava notification.
            if (seconds<10) {
            	timerHandler.postDelayed(this, 500);
            } else {
            	onLowMemoryComplete();
            }
        }
    };
	
	@Override
	public void onCreate() {
		super.onCreate();

		TestflightWrapper.takeoff(this);
	}

	@Override
	public void onLowMemory() {
		Log.i(FlutterMobileApp.this.TAG,"onLowMemory");
		CrittercismWrapper.getInstance().leaveBreadcrumb("onLowMemory");
		// Cancels any pending poll, so overlapping notices yield one completion, timed from the
		// latest.
		if (timerHandler!=null) {
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler = null;
		}
		startTime = System.currentTimeMillis();
		// The Handler binds to the looper of the thread calling onLowMemory, so the polls run on
		// that thread.
		timerHandler = new Handler();
        timerHandler.postDelayed(timerRunnable, 0);
		FlutterMobile.memoryWarningJava();
		super.onLowMemory();
	}
	
	/**
	 * timerHandler is non-null here only because the runnable calls this while a poll is active.
	 */
	public void onLowMemoryComplete() {
		timerHandler.removeCallbacks(timerRunnable);
		timerHandler = null;
		FlutterMobile.memoryWarningCompleteJava();
	}
}
