/*
 * Hosts the Cocos2d-x game and bridges it to Android and to native code. The static block loads
 * the native libraries when the class is loaded, and onCreate stores the single running instance
 * that every static helper reaches through getActivity(). Each forwarder ending in Java queues its
 * native call on the GL surface view's thread. Most of them drop the event if isReady is false
 * when it runs. The lifecycle callbacks fan out to the wrapper singletons, the FMOD audio device
 * and TrackingReceiver, and also queue native stop, pause and resume. Splash and dialog work is
 * posted to the UI thread.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralnevan.android.ads.TrackingReceiver;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.fmod.FMODAudioDevice;

public class FlutterMobile extends Cocos2dxActivity {
	/**
	 * Set in onCreate. The static helpers and forwarders dereference it, so they need onCreate
	 * (and onCreateView for mGLSurfaceView) to have run first, and a later instance replaces it.
	 */
	private static FlutterMobile activity;

	protected static String TAG = "FlutterMobile";

	/**
	 * Checked inside the queued runnable, not at queue time. While it is false, onCall,
	 * postNotification, pause and resume events are discarded rather than held back.
	 */
	public static boolean isReady = false;

	public Cocos2dxGLSurfaceView mGLSurfaceView;

	static {
		// Running in the static initializer means the libraries are in place before any native
		// method of this class can be called.
		System.loadLibrary("ssl");

		System.loadLibrary("fmodex");
		System.loadLibrary("fmodevent");

		System.loadLibrary("fluttermobile");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before showLoadingImage and the wrapper calls, because showLoadingImage
		// reaches the activity through getActivity().
		activity = this;

		showLoadingImage();

		mFMODAudioDevice = new FMODAudioDevice();

		ChartboostWrapper.getInstance().onCreate(savedInstanceState);
		CrittercismWrapper.getInstance().onCreate(savedInstanceState);
		RalnevanWrapper.getInstance().onCreate(savedInstanceState);
		AppiraterWrapper.onCreate();
		TrackingReceiver.onCreate(this);
		FacebookWrapper.getInstance().onCreate(savedInstanceState);
		APIWrapper.getInstance().onCreate(savedInstanceState);
		GooglePlayWrapper.getInstance().onCreate(savedInstanceState);
		UpsiteWrapper.getInstance().onCreate(savedInstanceState);
	}

    @Override
    public Cocos2dxGLSurfaceView onCreateView () {
    	// Kept in a field because every forwarder, onStop and the back key route native calls
    	// through this view's queueEvent.
    	mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
    	return mGLSurfaceView;
    }

    public static native void onCall(long nHandler, String url, String data, String result);
	/**
	 * Called from outside the GL thread. It logs, then captures the final arguments in a runnable
	 * so onCall runs on the GL thread.
	 */
	public static void onCallJava(final long nHandler, final String url, final String data, final String result)
	{
		Log.i(FlutterMobile.TAG, "onCallJava:" + nHandler + " url:" + url + " data:" + data + " result:" + result);

		FlutterMobile.getActivity().mGLSurfaceView.queueEvent(
				new Runnable() {
					@Override
					public void run(){
						// isReady is read when the runnable runs, so a call queued before the
						// native side is ready is lost.
						if (FlutterMobile.isReady) onCall(nHandler, url, data, result);
					}
				});
	}

	public static native void postNotification(String nameString, String dataString);
	public static void postNotificationJava(final String name, final String data) {
		Log.i(FlutterMobile.TAG, "postNotificationJava:" + name + " data:" + data);

		FlutterMobile.getActivity().mGLSurfaceView.queueEvent(
				new Runnable() {
					@Override
					public void run(){
						if (FlutterMobile.isReady) postNotification(name,data);
					}
				});
	}

	public static native void pauseAnimation();
	/**
	 * Queued from onPause. Like resumeAnimationJava, it logs only when the native call actually
	 * runs.
	 */
	public static void pauseAnimationJava() {
		FlutterMobile.getActivity().mGLSurfaceView.queueEvent(
				new Runnable() {
					@Override
					public void run(){
						if (FlutterMobile.isReady) {
							Log.i(FlutterMobile.TAG, "pauseAnimationJava");
							pauseAnimation();
						}
					}
				});
	}

	public static native void resumeAnimation();
	public static void resumeAnimationJava() {
		FlutterMobile.getActivity().mGLSurfaceView.queueEvent(
				new Runnable() {
					@Override
					public void run(){
						if (FlutterMobile.isReady) {
							Log.i(FlutterMobile.TAG, "resumeAnimationJava");
							resumeAnimation();
						}
					}
				});
	}

	public static native void memoryWarning();
	public static void memoryWarningJava() {
		Log.i(FlutterMobile.TAG, "memoryWarningJava");
		// Only this forwarder checks for a null surface view, so a low-memory notice that arrives
		// before onCreateView has run is skipped.
		if (FlutterMobile.getActivity().mGLSurfaceView!=null) {
			FlutterMobile.getActivity().mGLSurfaceView.queueEvent(
					new Runnable() {
						@Override
						public void run(){
							memoryWarning();
						}
					});
		}
	}

	public static native void memoryWarningComplete();
	/**
	 * Triggered by FlutterMobileApp about ten seconds after memoryWarningJava. It is not gated on
	 * isReady.
	 */
	public static void memoryWarningCompleteJava() {
		Log.i(FlutterMobile.TAG, "memoryWarningCompleteJava");
		FlutterMobile.getActivity().mGLSurfaceView.queueEvent(
				new Runnable() {
					@Override
					public void run(){
						memoryWarningComplete();
					}
				});
	}

	public static native void unRegisterHandler(int nHandler);
	/**
	 * Takes an int handler, while onCall passes a long.
	 */
	public static void unRegisterHandlerJava(final int nHandler) {
		Log.i(FlutterMobile.TAG, "unRegisterHandlerJava");

		FlutterMobile.getActivity().mGLSurfaceView.queueEvent(
				new Runnable() {
					@Override
					public void run(){
						unRegisterHandler(nHandler);
					}
				});
	}

	public static FlutterMobile getActivity()
	{
		return activity;
	}

	/**
	 * Also used as the icon of the warning dialog in isFinishActivitiesOptionEnabled.
	 */
	public static int getAppIcon()
	{
		return R.drawable.icon;
	}

	public static int getNotificationIcon()
	{
		return R.drawable.notification;
	}

	public static native String getAPIVersion();

	/**
	 * Returns nothing. It posts a check to the UI thread that reads the global
	 * always-finish-activities setting, treating a missing setting as 0, and shows a warning only
	 * when the value is 1.
	 */
	public void isFinishActivitiesOptionEnabled() {
		/*
		 * 	When 'Do not keep activities' is enabled,
		 * 	alert the user and let them know to turn it off.
		 */

		// Runs on the UI thread.
		Runnable runOnUiThread = new Runnable() {
			public void run() {
				Log.i(TAG, "isFinishActivitiesOptionEnabled");
				if(Settings.System.getInt(getActivity().getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
					AlertDialog alert = new AlertDialog.Builder(FlutterMobile.getActivity()).create();

					alert.setTitle("Warning!");
					alert.setMessage("'Do not keep activities' is currently enabled on this device. It is recommended that this be turned off before continuing.");
					// The listener does nothing, so pressing OK just dismisses the dialog.
					alert.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});

					alert.setIcon(getAppIcon());
					alert.show();
				}
			}
		};

		FlutterMobile.getActivity().runOnUiThread(runOnUiThread);
	}

    private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();

    public ImageView splashImage;
    /**
     * Read and set only inside the UI-thread runnable. Calls from any thread therefore add at most
     * one splash view.
     */
    public boolean splashShown  = false;
    public void showLoadingImage() {

		Runnable runOnUiThread = new Runnable() {
            public void run() {
            	// The splash image is only added once.
            	Log.i(FlutterMobile.TAG,"try showLoadingImage()");
            	if (splashShown==false) {
            		splashShown = true;

					Log.i(FlutterMobile.TAG,"showLoadingImage()");
					splashImage = new ImageView(FlutterMobile.getActivity().getBaseContext());
					// Resolves the drawable by its full package-qualified name at run time instead
					// of through R.
					int id = getResources().getIdentifier("com.ralnevan.ww.a1675.FlutterMobile_Android:drawable/splash",null,null);
					splashImage.setImageResource(id);
					splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
					// Full-size params with zero margins make addContentView lay the splash over
					// the whole content area, on top of the GL view that was already added.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

					params.setMargins(0, 0, 0, 0);
					params.gravity = 0;
					FlutterMobile.getActivity().addContentView(splashImage,params);
				}
            }
        };
        
		FlutterMobile.getActivity().runOnUiThread(runOnUiThread);		
	}

	/**
	 * Clears the drawable but leaves the ImageView in the layout. splashImage is null until
	 * showLoadingImage's runnable has run, so this must run after it.
	 */
	public void hideLoadingImage() {
		
		Runnable runOnUiThread = new Runnable() {
            public void run() {
            	Log.i(FlutterMobile.TAG,"hideLoadingImage()");
				FlutterMobile.getActivity().splashImage.setImageDrawable(null);
				FlutterMobile.getActivity().splashImage.destroyDrawingCache();
            }
        };
        
		FlutterMobile.getActivity().runOnUiThread(runOnUiThread);
	}

	/**
	 * Looks the name up among the app's string resources. getIdentifier returns 0 for an unknown
	 * name, so -1 means only that the lookup threw.
	 */
	public static int getResourceString(String stringname) {
		int resourceId = -1;
		try {
			String packageName = FlutterMobile.getActivity().getPackageName();
			resourceId = FlutterMobile.getActivity().getResources().getIdentifier(stringname, "string", packageName);
		} catch (Exception e) {
			e.printStackTrace();
			resourceId = -1;
		}

		return resourceId;
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, so the flag becomes
	 * true only if the call returns.
	 */
	public static boolean isPackageInstalled(String packagename) {
		PackageManager pm = FlutterMobile.getActivity().getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

    @Override
    public void onStart()
    {
    	// APIWrapper is notified before super in both onStart and onStop. The other wrappers are
    	// notified after super.
    	APIWrapper.getInstance().onStart();
        super.onStart();

        mFMODAudioDevice.start();

        TrackingReceiver.onStart(this);
        RalnevanWrapper.getInstance().onStart();

		ChartboostWrapper.getInstance().onStart(this);
		FacebookWrapper.getInstance().onStart();
		
		// Pending notifications are cleared on both start and resume.
		NotificationWrapper.clearNotifications();

		GooglePlayWrapper.getInstance().onStart();
    }

	public native static void onStopApp();
    
    @Override
    public void onStop()
    {
        APIWrapper.getInstance().onStop();
        super.onStop();

        TrackingReceiver.onStop(this);
        mFMODAudioDevice.stop();
		RalnevanWrapper.getInstance().onStop();

		ChartboostWrapper.getInstance().onStop(this);
		FacebookWrapper.getInstance().onStop();
		// onStopApp is queued without an isReady check, so it runs whenever the GL thread takes
		// it.
		FlutterMobile.getActivity().mGLSurfaceView.queueEvent(
				new Runnable() {
					@Override
					public void run(){
						onStopApp();
					}
				});

		GooglePlayWrapper.getInstance().onStop();
    }
    
	@Override
	public void onPause() {
		Log.i(TAG,"onPause");
		super.onPause();
		
		TrackingReceiver.onPause(this);
		RalnevanWrapper.getInstance().onPause();

		FacebookWrapper.getInstance().onPause();

		// Pause and resume reach native code only through the isReady-gated queue.
		pauseAnimationJava();

		UpsiteWrapper.getInstance().onPause();
		ChartboostWrapper.getInstance().onPause(this);
	}

	@Override
	public void onResume() {
		Log.i(TAG,"onResume");
		super.onResume();

		TrackingReceiver.onResume(this);
		RalnevanWrapper.getInstance().onResume();
		FacebookWrapper.getInstance().onResume();
		
		NotificationWrapper.clearNotifications();

		resumeAnimationJava();

		UpsiteWrapper.getInstance().onResume();
		ChartboostWrapper.getInstance().onResume(this);
	}

	@Override
	protected void onRestart()
	{
		Log.i(TAG,"onRestart");
		super.onRestart();

		TrackingReceiver.onRestart(this);
		RalnevanWrapper.getInstance().onRestart();
	}

	@Override
	protected void onDestroy()
	{
		Log.i(TAG,"onDestroy");
		super.onDestroy();

		TrackingReceiver.onDestroy(this);
		RalnevanWrapper.getInstance().onDestroy();

		ChartboostWrapper.getInstance().onDestroy(this);		
		FacebookWrapper.getInstance().onDestroy();
		ChartboostWrapper.getInstance().onDestroy(this);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call and the Facebook and Google Play handlers only see the result when
        // RalnevanWrapper returns true.
        if (RalnevanWrapper.getInstance().onActivityResult(requestCode, resultCode, data)) {
        	super.onActivityResult(requestCode, resultCode, data);

    		FacebookWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    		GooglePlayWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FacebookWrapper.getInstance().onSaveInstanceState(outState);
    }

	@Override
	public void onBackPressed() {
		// Back never reaches super, so this handler never finishes the activity. ChartboostWrapper
		// gets it first; otherwise KEYCODE_BACK is delivered to the surface view on the GL thread.
		Log.i("FlutterMobile","Back button swallowed");

		// Check to see if chartboost got it
		if (!ChartboostWrapper.getInstance().onBackPressed()) {
			// No, so let the back event get passed to Cocos2dx
			FlutterMobile.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					FlutterMobile.getActivity().mGLSurfaceView.onKeyDown(
							KeyEvent.KEYCODE_BACK, null);
				}
			});
		}
	}
}
