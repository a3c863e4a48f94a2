package com.ralnevan.android.ads.reporter;

import android.content.Context;

import com.ralnevan.android.ads.AtlData;

/**
 * A reporter that is told of each app launch, before the launch is counted in the AtlData.
 */
public interface ILaunchReporter {
    void onAppLaunch(Context context, AtlData ad);
}
