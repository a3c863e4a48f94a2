/*
 * Starts and stops the heartbeat service for a lifecycle owner, using the stored Application as
 * the context for both service requests. Each start needs a matching stop.
 */
package com.ralnevan.ww.android.analytics;

import android.app.Application;

public final class HeartbeatLauncher implements HeartbeatLifecycle
{
    private final Application application;

    public HeartbeatLauncher(Application application) {
        this.application = application;
    }

    @Override
    public final void start() {
      HeartbeatService.startHeartbeat(application);
    }

    @Override
    public final void stop()
    {
        HeartbeatService.stopHeartbeat(application);
    }
}
