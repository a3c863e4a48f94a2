/*
 * Schedules delayed local notifications and shows them when they fire, keeping every fired message
 * and its JSON payload in the activity's private preferences. addNotification sets an RTC_WAKEUP
 * alarm whose broadcast comes back to onReceive on this same class. onReceive merges the new entry
 * into the stored text and JSON array, then posts one notification that opens FlutterMobile with
 * the merged array. clearNotifications empties the stored state, cancels one alarm and removes
 * posted notifications, so the next delivery starts a new list.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

public class NotificationWrapper extends BroadcastReceiver {

    protected static String TAG = "NotificationManager";
    /**
     * Id of the posted notification, so each delivery replaces the one shown before it. It is also
     * the request code that clearNotifications cancels.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Each key serves both as a preference key and as an Intent extra key.
     */
    static public final String NOTIFICATION_DATA = "NOTIFICATION_DATA";
    static public final String NOTIFICATION_MSG = "NOTIFICATION_MSG";

    static public void clearNotifications() {
        SharedPreferences sp = FlutterMobile.getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(NOTIFICATION_DATA, "");
        spe.putString(NOTIFICATION_MSG, "");
        spe.commit();

        Intent alarmIntent = new Intent(FlutterMobile.getActivity(), NotificationWrapper.class);
        // PendingIntent matching ignores extras, so this finds only an alarm that addNotification
        // set with nItem equal to NOTIFICATION_ID (1). Alarms set under other nItem values stay
        // scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                FlutterMobile.getActivity().getApplicationContext(), NOTIFICATION_ID, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)FlutterMobile.getActivity().getApplicationContext().
                getSystemService(FlutterMobile.getActivity().ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        NotificationManager notificationManager =
        (NotificationManager) FlutterMobile.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * nOffsetTime counts seconds from now, so 90 fires about a minute and a half later. nItem is
     * the request code: calling again with the same nItem refreshes that PendingIntent's extras,
     * and AlarmManager.set replaces the earlier alarm. Different values schedule separate alarms.
     */
    static public void addNotification(String strMsg, String strJson, int nOffsetTime, int nItem) {
        Log.i(TAG, "NotificationManager.addNotification():" + strJson + " secs:" + nOffsetTime);

        Calendar calendar = Calendar.getInstance();

        long currentTimeMillis = System.currentTimeMillis();
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.add(Calendar.SECOND, nOffsetTime);

        AlarmManager alarmManager = (AlarmManager)FlutterMobile.getActivity().getApplicationContext().
                                                            getSystemService(FlutterMobile.getActivity().ALARM_SERVICE);
        Intent alarmIntent = new Intent(FlutterMobile.getActivity(), NotificationWrapper.class);
        alarmIntent.putExtra(NOTIFICATION_DATA, strJson);
        alarmIntent.putExtra(NOTIFICATION_MSG, strMsg);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                FlutterMobile.getActivity().getApplicationContext(), nItem, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        String strMsg = bundle.getString(NOTIFICATION_MSG);
        String strJson = bundle.getString(NOTIFICATION_DATA);

        // The accumulated state is read through FlutterMobile.getActivity(), from the same
        // per-activity preferences that clearNotifications resets.
        SharedPreferences sp = FlutterMobile.getActivity().getPreferences(Context.MODE_PRIVATE);
        String strSPMsg = sp.getString(NOTIFICATION_MSG, "");
        String strSPJson = sp.getString(NOTIFICATION_DATA, "");

        String strMessage = strSPMsg;
        // Messages are joined with a newline: stored "A" plus new "B" gives "A\nB". With nothing
        // stored, the result is just "B".
        if (strSPMsg.equals("") == false) {
            strMessage = strSPMsg + "\n";
        }

        strMessage += strMsg;


        String strMessageJson = strSPJson;

        // The array is built as text. An empty store plus {"x":1} gives [{"x":1}]. On the next
        // delivery the trailing ] is cut off and ,{"y":2}] is appended, giving [{"x":1},{"y":2}].
        if (strSPJson.equals("")) {
            strMessageJson += "[" + strJson + "]";
        } else {
            strMessageJson = strMessageJson.substring(0, strMessageJson.length()-1);
            strMessageJson += "," + strJson + "]";
        }

        SharedPreferences.Editor spe = sp.edit();
        spe.putString(NOTIFICATION_DATA, strMessageJson);
        spe.putString(NOTIFICATION_MSG, strMessage);
        spe.commit();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(FlutterMobile.getNotificationIcon())
                        .setContentTitle("Flutter")
                        .setContentText(strMessage)
                        .setAutoCancel(true)
                ;

        Intent notificationIntent = new Intent(context, FlutterMobile.class);
        notificationIntent.putExtra(NOTIFICATION_DATA, strMessageJson);
        // CLEAR_TOP with SINGLE_TOP reuses a running FlutterMobile at the top of the task instead
        // of stacking a new one. Request code 0 with FLAG_UPDATE_CURRENT keeps a single content
        // PendingIntent whose extra is refreshed to the latest merged array.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        mBuilder.setContentIntent(contentIntent);
// Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());

    }

}
