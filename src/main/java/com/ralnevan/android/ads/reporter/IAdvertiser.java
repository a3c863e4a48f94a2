package com.ralnevan.android.ads.reporter;

import android.content.Context;

/**
 * An ad service that the tracking library reports to.
 */
public interface IAdvertiser {
    /**
     * Reads the service's settings from the app's resources.
     * @return Whether the service can be used, i.e. its settings are present.
     */
    boolean configure(Context context, boolean isDebug, boolean stealthMode);

    boolean isLoggingEnabled();

    /**
     * The service's name, with its SDK version when withVersion is set.
     */
    String getInfoString(boolean withVersion);
}
