package com.ralnevan.ww.android.analytics;

import com.ralnevan.android.analytics.AnalyticsActivity;

/**
 * Hands one heartbeat to the SDK's analytics each time it is called.
 */
public final class HeartbeatSender
{
    public void sendHeartbeat()
    {
        AnalyticsActivity.heartbeat();
    }
}
