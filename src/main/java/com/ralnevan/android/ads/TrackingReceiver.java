/*
 * Records install referrer broadcasts in AtlData and forwards the game activity's lifecycle to the
 * ad services that accept their settings. Each broadcast loads the stored data, keeps the raw
 * referrer, adds one to the received count and saves. The static onCreate rebuilds the shared
 * advertiser list, lets launch reporters see the launch before it is counted, saves, then calls
 * the lifecycle reporters. The other static lifecycle methods reach only advertisers kept by the
 * latest onCreate, so before any onCreate they do nothing.
 */
package com.ralnevan.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.ralnevan.android.ads.log.AtlLogImpl;
import com.ralnevan.android.ads.log.IAtlLogger.MessageType;
import com.ralnevan.android.ads.reporter.AdevenReporter;
import com.ralnevan.android.ads.reporter.ChartBoostReporter;
import com.ralnevan.android.ads.reporter.IAdvertiser;
import com.ralnevan.android.ads.reporter.ILaunchReporter;
import com.ralnevan.android.ads.reporter.ILifecycleReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the install referrer broadcast (see the manifest) and keeps it in AtlData. Its static
 * methods, called from the game's activity, configure the advertisers and hand the activity's
 * lifecycle on to those that configured.
 */
public class TrackingReceiver extends BroadcastReceiver
{
    private static final String TAG = "TrackingReceiver";

    // The advertisers kept by the last onCreate
    private static final List<IAdvertiser> mAdvertisers = new ArrayList<IAdvertiser>();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // With no referrer extra, getStringExtra gives null, and that null is both logged and
        // handed to setRawInstallReferrer.
        String referrer = intent.getStringExtra("referrer");
        AtlLogImpl.getInstance().log(MessageType.Event, TAG, "Install referrer received: " + referrer);
        // The count grows from whatever was stored, so a repeated broadcast is counted again
        // rather than ignored.
        AtlData ad = AtlData.load(context);
        ad.setRawInstallReferrer(referrer).incNumberOfInstallIntentsReceived(1);
        // Without this save, a fresh load would not see the referrer once the in-process data is
        // dropped; the tests clear AtlData's cache to check this.
        ad.save(context);
    }

    public static void onCreate(Activity activity)
    {
        AtlData ad = AtlData.load(activity);
        // Tests the FLAG_DEBUGGABLE bit of the app's flags, so only a debuggable build configures
        // advertisers in debug mode; stealth mode is always passed as false here.
        boolean isDebug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Clearing first makes a repeated onCreate, such as a second activity instance, replace
        // the list; without it every reporter would receive each later lifecycle call twice.
        mAdvertisers.clear();
        // New instances on every onCreate, in this fixed order, which is also the order in which
        // all later reports are made.
        for (IAdvertiser advertiser : new IAdvertiser[] { new AdevenReporter(), new ChartBoostReporter() })
        {
            // An advertiser whose configure returns false is left out of every later launch and
            // lifecycle call.
            if (advertiser.configure(activity, isDebug, false))
            {
                mAdvertisers.add(advertiser);
                AtlLogImpl.getInstance().log(MessageType.IntegrationStatus, TAG, advertiser.getInfoString(true));
            }
        }

        for (IAdvertiser advertiser : mAdvertisers)
        {
            if (advertiser instanceof ILaunchReporter)
            {
                ((ILaunchReporter) advertiser).onAppLaunch(activity, ad);
            }
        }
        // Counted after the launch reports, so they see a first launch as first
        ad.incNumberOfAppLaunches(1);
        // Saved before any lifecycle reporter runs, so the raised launch count is already stored
        // when they receive ad.
        ad.save(activity);

        // Lifecycle reporters receive the same AtlData object that the launch reporters saw, now
        // with the launch counted.
        for (ILifecycleReporter reporter : lifecycleReporters())
        {
            reporter.onCreate(activity, ad);
        }
    }

    public static void onStart(Activity activity)
    {
        for (ILifecycleReporter reporter : lifecycleReporters())
        {
            // AtlData is loaded again for each reporter inside the loop; with no lifecycle
            // reporter kept, nothing is loaded.
            reporter.onStart(activity, AtlData.load(activity));
        }
    }

    public static void onResume(Activity activity)
    {
        for (ILifecycleReporter reporter : lifecycleReporters())
        {
            reporter.onResume(activity, AtlData.load(activity));
        }
    }

    public static void onPause(Activity activity)
    {
        for (ILifecycleReporter reporter : lifecycleReporters())
        {
            reporter.onPause(activity, AtlData.load(activity));
        }
    }

    public static void onStop(Activity activity)
    {
        for (ILifecycleReporter reporter : lifecycleReporters())
        {
            reporter.onStop(activity, AtlData.load(activity));
        }
    }

    public static void onRestart(Activity activity)
    {
        for (ILifecycleReporter reporter : lifecycleReporters())
        {
            reporter.onRestart(activity, AtlData.load(activity));
        }
    }

    public static void onDestroy(Activity activity)
    {
        for (ILifecycleReporter reporter : lifecycleReporters())
        {
            reporter.onDestroy(activity, AtlData.load(activity));
        }
    }

    /**
     * Builds a new list on every call, filtering mAdvertisers in its configured order, so that
     * list stays the only stored state; it is empty before onCreate or when no kept advertiser
     * follows the lifecycle.
     */
    private static List<ILifecycleReporter> lifecycleReporters()
    {
        List<ILifecycleReporter> reporters = new ArrayList<ILifecycleReporter>();
        for (IAdvertiser advertiser : mAdvertisers)
        {
            if (advertiser instanceof ILifecycleReporter)
            {
                reporters.add((ILifecycleReporter) advertiser);
            }
        }
        return reporters;
    }
}
