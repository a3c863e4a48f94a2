/*
 * Lets an advertiser follow the game activity's lifecycle: each static lifecycle call in
 * TrackingReceiver reaches the matching method here, together with the activity and the tracking
 * data.
 */
package com.ralnevan.android.ads.reporter;

import android.app.Activity;

import com.ralnevan.android.ads.AtlData;

/**
 * A reporter that follows the lifecycle of the game's activity.
 */
public interface ILifecycleReporter {
    void onCreate(Activity activity, AtlData ad);

    void onStart(Activity activity, AtlData ad);

    void onResume(Activity activity, AtlData ad);

    void onPause(Activity activity, AtlData ad);

    void onStop(Activity activity, AtlData ad);

    void onDestroy(Activity activity, AtlData ad);

    void onRestart(Activity activity, AtlData ad);
}
