/*
 * Stand-in for the ad SDK (the ad service can't be had here): a session, cached and shown ads kept
 * in memory, answered through the delegate; its other calls are only recorded.
 */
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Chartboost {
    public static String appId;
    public static String appSignature;
    public static ChartboostDelegate delegate;
    /** Cached ads, as "interstitial LOCATION" or "more apps LOCATION". */
    public static final Set<String> cached = new HashSet<String>();
    /** The ad showing, as in cached, null when none. */
    public static String showing;
    public static final List<String> calls = new ArrayList<String>();

    private static boolean showingMoreApps;
    private static String showingLocation;

    /** Starts a session: nothing cached or showing. */
    public static void startWithAppId(Context context, String id, String signature) {
        appId = id;
        appSignature = signature;
        cached.clear();
        showing = null;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /** Closes the ad showing; false when there is none. */
    public static boolean onBackPressed() {
        if (showing == null) {
            return false;
        }
        showing = null;
        if (delegate != null && showingMoreApps) {
            delegate.didDismissMoreApps(showingLocation);
            delegate.didCloseMoreApps(showingLocation);
        } else if (delegate != null) {
            delegate.didDismissInterstitial(showingLocation);
            delegate.didCloseInterstitial(showingLocation);
        }
        return true;
    }

    public static void cacheInterstitial(String location) {
        cache(false, location);
    }

    /**
     * Here showing only marks the ad as showing and calls the delegate synchronously. The SDK
     * loads ads over the network and draws them on screen.
     */
    public static void showInterstitial(String location) {
        show(false, location);
    }

    public static void cacheMoreApps(String location) {
        cache(true, location);
    }

    public static void showMoreApps(String location) {
        show(true, location);
    }

    /**
     * The lifecycle calls here are only recorded and start no session or ad views, unlike in the
     * SDK.
     */
    public static void onCreate(Context context) {
        calls.add("onCreate");
    }

    public static void a(String location) {
        calls.add("a(" + location + ")");
    }

    public static void a(boolean flag) {
        calls.add("a(" + flag + ")");
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        calls.add("setLoggingLevel(" + level + ")");
    }

    public static void onStart(Context context) {
        calls.add("onStart");
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }

    public static void onStop(Context context) {
        calls.add("onStop");
    }

    public static void onDestroy(Context context) {
        calls.add("onDestroy");
    }

    private static void cache(boolean moreApps, String location) {
        ChartboostDelegate d = delegate;
        if (appId == null) {
            if (d != null && moreApps) {
                d.didFailToLoadMoreApps(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            } else if (d != null) {
                d.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            }
        } else if (d == null || (moreApps ? d.shouldRequestMoreApps(location) : d.shouldRequestInterstitial(location))) {
            cached.add((moreApps ? "more apps " : "interstitial ") + location);
            if (d != null && moreApps) {
                d.didCacheMoreApps(location);
            } else if (d != null) {
                d.didCacheInterstitial(location);
            }
        }
    }

    /** Shows the location's ad, caching it first when it is not yet. */
    private static void show(boolean moreApps, String location) {
        String ad = (moreApps ? "more apps " : "interstitial ") + location;
        if (!cached.contains(ad)) {
            cache(moreApps, location);
        }
        ChartboostDelegate d = delegate;
        if (!cached.contains(ad)
                || d != null && !(moreApps ? d.shouldDisplayMoreApps(location) : d.shouldDisplayInterstitial(location))) {
            return;
        }
        cached.remove(ad);
        showing = ad;
        showingMoreApps = moreApps;
        showingLocation = location;
        if (d != null && moreApps) {
            d.didDisplayMoreApps(location);
        } else if (d != null) {
            d.didDisplayInterstitial(location);
        }
    }
}
