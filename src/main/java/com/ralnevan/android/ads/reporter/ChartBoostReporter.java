/*
 * Drives the Chartboost SDK from the host activity's lifecycle. configure reads the app ID, the
 * app signature and an optional version label from string resources, and it must succeed before
 * onCreate uses the stored ID and signature to start the SDK. onCreate also runs the SDK's create
 * and start steps and requests an interstitial at the "Default" location. onResume, onPause,
 * onStop and onDestroy pass through to the matching SDK calls, while onStart and onRestart do
 * nothing.
 */
package com.ralnevan.android.ads.reporter;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.ralnevan.android.ads.AtlData;
import com.ralnevan.android.ads.log.AtlLogImpl;
import com.ralnevan.android.ads.log.IAtlLogger.MessageType;
import com.ralnevan.android.ads.util.Util;

import java.util.Locale;

/**
 * The implementation of ChartBoost
 */
public final class ChartBoostReporter implements IAdvertiser, ILifecycleReporter {
    private static final String TAG = "ChartBoostReporter";

    private String mAppId = null;

    private String mAppSignature = null;

    /**
     * This stays "(N/A)" unless the version resource exists, in which case getInfoString(true)
     * gives "ChartBoost ((N/A))" only for the default.
     */
    private String mVersion = "(N/A)";

    @Override
    public boolean configure(final Context context, boolean isDebug, boolean stealthMode) {
        boolean bRet = true;

        mAppId = Util.getString(context, "_ad_ChartBoostAppId");
        mAppSignature  = Util.getString(context, "_ad_ChartBoostAppSignature");
        
        String tempVerString = Util.getString(context, "_ad_ChartBoostSDKVer");
        
        if (tempVerString != null) {
            mVersion = tempVerString; 
        }

        // Both values are required. Each missing one is logged separately before the method
        // returns false, so a single run reports every missing resource.
        if (mAppId == null || mAppSignature == null) {
            if (mAppId == null) {
                AtlLogImpl.getInstance().log(MessageType.ConfigProblem, TAG, "App ID is missing from resources");
            }
            if (mAppSignature == null) {
                AtlLogImpl.getInstance().log(MessageType.ConfigProblem, TAG, "App signature is missing from resources");
            }
            bRet = false;
        } else {
            AtlLogImpl.getInstance().log(MessageType.ConfigData, TAG, String.format(Locale.getDefault(), "App ID: %s", mAppId));
            // the signature is a secret, so only its presence is logged
            AtlLogImpl.getInstance().log(MessageType.ConfigData, TAG, String.format(Locale.getDefault(), "App Signature: %s", "(set)"));
        }
        return bRet;
    }

    @Override
    public void onCreate(Activity activity, AtlData ad) {
        AtlLogImpl.getInstance().log(MessageType.Event, TAG, "Create and start session.");
        // This relies on configure having stored both credentials. If configure returned false, at
        // least one of them is null at this point.
        Chartboost.startWithAppId(activity, mAppId, mAppSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.a(true);
        
        // onStart is empty in this class, so the SDK's start step is issued here, right after its
        // create step.
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        
        AtlLogImpl.getInstance().log(MessageType.Event, TAG, "showInterstitial");
        Chartboost.showInterstitial("Default");
        Chartboost.a("Game Over");
    }

    @Override
    public void onStart(Activity activity, AtlData ad) {
    }

    @Override
    public void onResume(Activity activity, AtlData ad) {
        AtlLogImpl.getInstance().log(MessageType.GeneralDebug, TAG, "Call onResume()");
        Chartboost.onResume(activity);
    }

    @Override
    public void onPause(Activity activity, AtlData ad) {
        AtlLogImpl.getInstance().log(MessageType.GeneralDebug, TAG, "Call onPause()");
        Chartboost.onPause(activity);
    }

    @Override
    public void onStop(Activity activity, AtlData ad) {
        AtlLogImpl.getInstance().log(MessageType.GeneralDebug, TAG, "Call onStop()");
        Chartboost.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity, AtlData ad) {
        AtlLogImpl.getInstance().log(MessageType.GeneralDebug, TAG, "Call onDestroy()");
        Chartboost.onDestroy(activity);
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
        String ret = "ChartBoost";
        if (getVersion) {
            ret +=  " (" + mVersion + ")";
        }
        return ret;
    }
}
