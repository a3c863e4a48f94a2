/*
 * Static hooks for start-up, checkpoints and feedback; each one accepts its arguments and returns
 * without doing anything.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.app.Application;

public class TestflightWrapper
{
    public static void takeoff(Application application)
    {
    }

    public static void passCheckpoint(String checkpointName)
    {
    }

    public static void launchFeedback()
    {
    }
}
