/* Stand-in for the ad SDK's logging settings (the SDK can't be had here). */
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
