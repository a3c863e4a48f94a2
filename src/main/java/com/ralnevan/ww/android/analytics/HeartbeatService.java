/*
 * Sends a heartbeat through HeartbeatSender every 30 seconds while start requests outnumber stop
 * requests. Both requests arrive as start-service intents with different actions, and
 * onStartCommand keeps a count of them through a handler created in onCreate. The first start
 * posts the sending task at once. The stop that brings the count to zero schedules a stop task two
 * seconds later, which cancels sending and stops the service. A start that arrives within those
 * two seconds cancels that stop.
 */
package com.ralnevan.ww.android.analytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ralnevan.global.android.log.RalnevanLog;

public class HeartbeatService
    extends Service
{

    private final static String TAG = HeartbeatService.class.getSimpleName();
    private final static String ACTION_PREFIX = HeartbeatService.class.getName() + '.';
    private final static String START_ACTION = ACTION_PREFIX + "START_HEARBEAT";
    private final static String STOP_ACTION = ACTION_PREFIX + "STOP_HEARBEAT";
    private Handler handler;
    private Runnable heartbeatTask;
    private Runnable stopTask;
    private HeartbeatSender sender;
    /**
     * Counts starts not yet matched by a stop. For start, stop, start within two seconds, the
     * count goes 1, 0, 1: the pending stop is removed and sending restarts at once.
     */
    private int activeCount = 0;

    public HeartbeatService() {
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        handler = new Handler();
        heartbeatTask = new SendHeartbeatTask();
        stopTask = new StopHeartbeatTask();
        sender = new HeartbeatSender();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        handler.removeCallbacks(heartbeatTask);
        handler.removeCallbacks(stopTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        final String action = intent.getAction();
        if (START_ACTION.equals(action))
        {
            activeCount++;
            if (activeCount == 1)
            {
                // First start request: cancel any pending stop and start sending.
                handler.removeCallbacks(stopTask);
                // Removes any queued heartbeat first, so only one send loop runs, since the task
                // reposts itself.
                handler.removeCallbacks(heartbeatTask);
                handler.post(heartbeatTask);
            }
        }
        else if (STOP_ACTION.equals(action))
        {
            activeCount--;
            // The 2000 ms delay lets a start that comes soon after the last stop keep the service
            // running.
            if (activeCount == 0)
            {
                // Last stop request: stop sending after a short delay.
                handler.postDelayed(stopTask, 2000);
            }
        }
        else
        {
            RalnevanLog.e(TAG, "Unknown action: " + action);
        }
        // After the process is killed, the service is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Both helpers use startService, so a stop also reaches the service through onStartCommand. If
     * the service is not running, a stop creates it just to handle that request.
     */
    static void startHeartbeat(Context context)
    {
        Intent intent = new Intent(context, HeartbeatService.class);
        intent.setAction(START_ACTION);
        context.startService(intent);
    }

    static void stopHeartbeat(Context context)
    {
        Intent intent = new Intent(context, HeartbeatService.class);
        intent.setAction(STOP_ACTION);
        context.startService(intent);
    }

    private final class SendHeartbeatTask implements Runnable
    {

        @Override
        public final void run()
        {
            RalnevanLog.d(TAG, "Sending heartbeat");
            // Each run sends a heartbeat and then reposts itself, so sending continues until
            // heartbeatTask is removed from the handler.
            sender.sendHeartbeat();
            // Reschedule task.
            handler.postDelayed(heartbeatTask, 30000L);
        }
    }

    private final class StopHeartbeatTask implements Runnable
    {

        @Override
        public final void run()
        {
            RalnevanLog.d(TAG, "Canceling heartbeats");
            handler.removeCallbacks(heartbeatTask);
            // stopSelf ends the service, and onDestroy then clears both tasks from the handler.
            stopSelf();
        }
    }
}
