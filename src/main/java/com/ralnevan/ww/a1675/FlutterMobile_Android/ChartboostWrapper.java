/*
 * Starts the Chartboost ad SDK for FlutterMobile's activity and forwards the activity lifecycle
 * and back presses to it. It also offers cache and show calls for interstitials and more-apps
 * pages. Those calls post their work to the UI thread, so they can be made from any thread. A
 * single delegate receives every SDK event and only logs it.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostWrapper {
    private static ChartboostWrapper instance = null;
    protected static String TAG = "ChartboostWrapper";
    /**
     * Every callback only writes a log line. The five should* methods all return true, so the SDK
     * is never refused a request or a display. A null location is logged as the text "null".
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            Log.i(ChartboostWrapper.TAG, "SHOULD REQUEST INTERSTITIAL '" + (location == null ? "null" : location));
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Log.i(ChartboostWrapper.TAG, "SHOULD DISPLAY INTERSTITIAL '" + (location == null ? "null" : location));
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            Log.i(ChartboostWrapper.TAG, "DID CACHE INTERSTITIAL '" + (location == null ? "null" : location));
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // error.name() logs the enum constant's name, so the reason for the failure appears in
            // the log.
            Log.i(ChartboostWrapper.TAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location == null ? "null" : location) + " Error: " + error.name());
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.i(ChartboostWrapper.TAG, "DID DISMISS INTERSTITIAL: " + (location == null ? "null" : location));
        }

        @Override
        public void didCloseInterstitial(String location) {
            Log.i(ChartboostWrapper.TAG, "DID CLOSE INTERSTITIAL: " + (location == null ? "null" : location));
        }

        @Override
        public void didClickInterstitial(String location) {
            Log.i(ChartboostWrapper.TAG, "DID CLICK INTERSTITIAL: " + (location == null ? "null" : location));
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Log.i(ChartboostWrapper.TAG, "DID DISPLAY INTERSTITIAL: " + (location == null ? "null" : location));
        }

        @Override
        public boolean shouldRequestMoreApps(String location) {
            Log.i(ChartboostWrapper.TAG, "SHOULD REQUEST MORE APPS: " + (location == null ? "null" : location));
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            Log.i(ChartboostWrapper.TAG, "SHOULD DISPLAY MORE APPS: " + (location == null ? "null" : location));
            return true;
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            Log.i(ChartboostWrapper.TAG, "DID FAIL TO LOAD MOREAPPS " + (location == null ? "null" : location) + " Error: " + error.name());
        }

        @Override
        public void didCacheMoreApps(String location) {
            Log.i(ChartboostWrapper.TAG, "DID CACHE MORE APPS: " + (location == null ? "null" : location));
        }

        @Override
        public void didDismissMoreApps(String location) {
            Log.i(ChartboostWrapper.TAG, "DID DISMISS MORE APPS " + (location == null ? "null" : location));
        }

        @Override
        public void didCloseMoreApps(String location) {
            Log.i(ChartboostWrapper.TAG, "DID CLOSE MORE APPS: " + (location == null ? "null" : location));
        }

        @Override
        public void didClickMoreApps(String location) {
            Log.i(ChartboostWrapper.TAG, "DID CLICK MORE APPS: " + (location == null ? "null" : location));
        }

        @Override
        public void didDisplayMoreApps(String location) {
            Log.i(ChartboostWrapper.TAG, "DID DISPLAY MORE APPS: " + (location == null ? "null" : location));
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            Log.i(ChartboostWrapper.TAG, "DID FAILED TO RECORD CLICK " + (uri == null ? "null" : uri) + ", error: " + error.name());
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            // The rewarded-video callbacks build their text with String.format and quote the
            // location in single quotes.
            Log.i(ChartboostWrapper.TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location == null ? "null" : location));
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i(ChartboostWrapper.TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", location == null ? "null" : location));
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i(ChartboostWrapper.TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", location == null ? "null" : location, error.name()));
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.i(ChartboostWrapper.TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", location == null ? "null" : location));
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Log.i(ChartboostWrapper.TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", location == null ? "null" : location));
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Log.i(ChartboostWrapper.TAG, String.format("DID CLICK REWARDED VIDEO '%s'", location == null ? "null" : location));
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // The reward is boxed explicitly to match the %d placeholder in the format string.
            Log.i(ChartboostWrapper.TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location == null ? "null" : location, Integer.valueOf(reward)));
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.i(ChartboostWrapper.TAG, String.format("DID DISPLAY REWARDED VIDEO: '%s'", location == null ? "null" : location));
        }
    };

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object.
     */
    public static ChartboostWrapper getInstance() {
        if (instance == null) {
            instance = new ChartboostWrapper();
        }
        return instance;
    }

    protected ChartboostWrapper() {
    }

    /**
     * The app is started first. The delegate is then attached before Chartboost.onCreate, so
     * events raised from then on are logged. All three calls take FlutterMobile's current
     * activity, so that activity must already exist.
     */
    protected void onCreate(Bundle savedInstanceState) {
        Chartboost.startWithAppId(FlutterMobile.getActivity(), "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.setDelegate(this.delegate);
        Chartboost.onCreate(FlutterMobile.getActivity());
    }

    /**
     * Runs on the UI thread through runOnUiThread, which executes at once if the caller is already
     * on that thread. Caching under "Default" prepares what showInterstitial displays for that
     * same location.
     */
    public void cacheInterstitial() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Chartboost.cacheInterstitial("Default");
            }
        };
        FlutterMobile.getActivity().runOnUiThread(run);
    }

    /**
     * Shows the interstitial for the "Default" location, which cacheInterstitial prepares.
     */
    public void showInterstitial() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Chartboost.showInterstitial("Default");
            }
        };
        FlutterMobile.getActivity().runOnUiThread(run);
    }

    /**
     * The more-apps page also uses the "Default" location, so cacheMoreApps prepares what
     * showMoreApps displays.
     */
    public void cacheMoreApps() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Chartboost.cacheMoreApps("Default");
            }
        };
        FlutterMobile.getActivity().runOnUiThread(run);
    }

    public void showMoreApps() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Chartboost.showMoreApps("Default");
            }
        };
        FlutterMobile.getActivity().runOnUiThread(run);
    }

    /**
     * The lifecycle methods each pass the activity straight to the matching Chartboost call. Each
     * one must be called from the activity callback of the same name.
     */
    protected void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    protected void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    protected void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    protected void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    protected void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    /**
     * Returns Chartboost's answer. A true result means an on-screen ad handled the press, so the
     * caller should skip its own back handling.
     */
    public boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }
}
