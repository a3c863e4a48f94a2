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
    public static void a(Context context, String id, String signature) {
        appId = id;
        appSignature = signature;
        cached.clear();
        showing = null;
    }

    public static void a(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /** Closes the ad showing; false when there is none. */
    public static boolean a() {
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

    public static void b(String location) {
        cache(false, location);
    }

    public static void c(String location) {
        show(false, location);
    }

    public static void d(String location) {
        cache(true, location);
    }

    public static void e(String location) {
        show(true, location);
    }

    public static void a(Context context) {
        calls.add("a(Context)");
    }

    public static void a(String location) {
        calls.add("a(" + location + ")");
    }

    public static void a(boolean flag) {
        calls.add("a(" + flag + ")");
    }

    public static void a(CBLogging.Level level) {
        calls.add("a(" + level + ")");
    }

    public static void b(Context context) {
        calls.add("b(Context)");
    }

    public static void d(Context context) {
        calls.add("d(Context)");
    }

    public static void e(Context context) {
        calls.add("e(Context)");
    }

    public static void f(Context context) {
        calls.add("f(Context)");
    }

    public static void g(Context context) {
        calls.add("g(Context)");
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
