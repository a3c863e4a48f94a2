/* Stand-in for the ad SDK's error kinds (the SDK can't be had here). */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        SESSION_NOT_STARTED
    }

    public enum CBClickError {
    }
}
