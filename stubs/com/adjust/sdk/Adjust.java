/*
 * Stand-in for the attribution SDK's session calls (the service can't be had here): the session
 * lives in memory only.
 */
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    /** The context that started or last resumed the session, null before. */
    public static Context session;
    public static boolean running;

    /** Starts the session, or resumes it. */
    public static void onResume(Context context) {
        session = context;
        running = true;
    }

    /** Pauses the session. */
    public static void onPause() {
        running = false;
    }
}
