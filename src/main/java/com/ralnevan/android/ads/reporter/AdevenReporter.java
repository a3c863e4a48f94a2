/*
 * Links the Adjust SDK to the host activity's lifecycle. configure must run first: it reads the
 * app ID and an optional SDK version label from string resources, and it reports whether the
 * required ID was found. The lifecycle callbacks then pass resume and pause events to Adjust, and
 * getInfoString builds a display name from the stored version.
 */
package com.ralnevan.android.ads.reporter;

import android.app.Activity;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.ralnevan.android.ads.AtlData;
import com.ralnevan.android.ads.log.AtlLogImpl;
import com.ralnevan.android.ads.log.IAtlLogger.MessageType;
import com.ralnevan.android.ads.util.Util;

import java.util.Locale;

/**
 * The implementation of Adeven
 */
public final class AdevenReporter implements IAdvertiser, ILifecycleReporter {
    private static final String TAG = "AdevenReporter";

    private String mAppId = null;

    private String mAppSignature = null;

    /**
     * This is the placeholder that getInfoString shows until configure finds a version resource. A
     * missing resource leaves it unchanged.
     */
    private String mVersion = "(N/A)";

    @Override
    public boolean configure(final Context context, boolean isDebug, boolean stealthMode) {
        boolean bRet = true;

        mAppId = Util.getString(context, "_ad_AdevenAppId");
        String tempVerString = Util.getString(context, "_ad_AdevenSDKVer");

        if (tempVerString != null) {
            mVersion = tempVerString;
        }

        // Only the app ID decides the return value. A missing version resource is not treated as a
        // configuration problem.
        if (mAppId == null) {
            AtlLogImpl.getInstance().log(MessageType.ConfigProblem, TAG, "App ID is missing from resources");
            bRet = false;
        } else {
            AtlLogImpl.getInstance().log(MessageType.ConfigData, TAG, String.format(Locale.getDefault(), "App ID: %s", mAppId));
        }

        return bRet;
    }

    @Override
    public void onCreate(Activity activity, AtlData ad) {
        AtlLogImpl.getInstance().log(MessageType.Event, TAG, "Create and start session.");
        // Both onCreate and onStart report a resume to Adjust, so Adjust sees the activity as
        // active once it is created or becomes visible. onResume itself does nothing.
        Adjust.onResume(activity);
    }

    @Override
    public void onStart(Activity activity, AtlData ad) {
        AtlLogImpl.getInstance().log(MessageType.GeneralDebug, TAG, "Call onStart()");
        Adjust.onResume(activity);
    }

    @Override
    public void onResume(Activity activity, AtlData ad) {
    }

    @Override
    public void onPause(Activity activity, AtlData ad) {
        // This pairs with the Adjust.onResume calls made in onCreate and onStart.
        Adjust.onPause();
    }

    @Override
    public void onStop(Activity activity, AtlData ad) {
        AtlLogImpl.getInstance().log(MessageType.GeneralDebug, TAG, "Call onStop()");
    }

    @Override
    public void onDestroy(Activity activity, AtlData ad) {
        AtlLogImpl.getInstance().log(MessageType.GeneralDebug, TAG, "Call onDestroy()");
    }

    @Override
    public void onRestart(Activity activity, AtlData ad) {

    }

    @Override
    public boolean isLoggingEnabled() {
        return false;
    }

    @Override
    public String getInfoString(boolean getVersion) {
        String ret = "Adeven";
        if (getVersion) {
            // With the default version this gives "Adeven ((N/A))", because the placeholder
            // already carries its own parentheses.
            ret +=  " (" + mVersion + ")";
        }
        return ret;
    }
}
