package com.ralnevan.ww.android.analytics;

/**
 * Starts and stops the app's heartbeat. Each start is matched by one stop.
 */
public interface HeartbeatLifecycle
{
    void start();

    void stop();
}
