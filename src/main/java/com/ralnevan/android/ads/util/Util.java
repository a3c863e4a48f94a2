package com.ralnevan.android.ads.util;

import android.content.Context;

/**
 * Helpers for the ad-tracking library.
 */
public final class Util {
    private Util() {
    }

    /**
     * The app's string resource of that name, e.g. "_ad_AdevenAppId".
     * @return Its value, or null when the app has no such string.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getResources().getString(id);
    }
}
