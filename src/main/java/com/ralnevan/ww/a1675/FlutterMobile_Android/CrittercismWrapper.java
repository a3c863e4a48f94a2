/*
 * Starts Crittercism crash reporting on onCreate with the application context of FlutterMobile's
 * activity, then sends a user-data request whose callback only logs. setUID and leaveBreadcrumb
 * pass their values straight to Crittercism.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.os.Bundle;
import android.util.Log;

import com.crittercism.app.CritterCallback;
import com.crittercism.app.CritterUserData;
import com.crittercism.app.CritterUserDataRequest;
import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;

public class CrittercismWrapper {
    protected static String TAG = "CrittercismWrapper";
    private static CrittercismWrapper instance = null;

    public static CrittercismWrapper getInstance() {
        if (instance == null) {
            instance = new CrittercismWrapper();
        }
        return instance;
    }

    protected CrittercismWrapper() {
    }

    public void onCreate(Bundle savedInstanceState) {
        CrittercismConfig config = new CrittercismConfig();
        config.b(true);
        config.a(true);
        config.c(true);
        Crittercism.initialize(FlutterMobile.getActivity().getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", config);
        critterCallbackSetup();
    }

    /**
     * The username is the id written in decimal; for example, 42 becomes "42".
     */
    public void setUID(int playerId) {
        Crittercism.setUsername(Integer.toString(playerId));
    }

    public void leaveBreadcrumb(String breadcrumb) {
        Crittercism.leaveBreadcrumb(breadcrumb);
    }

    public void critterCallbackSetup() {
        CritterCallback crittercallback = new CritterCallback() {
            @Override
            public void onCritterDataReceived(CritterUserData data) {
                Log.i(CrittercismWrapper.TAG, "onCritterDataReceived");
            }
        };
        // Builds a user-data request with the logging callback and sends it at once.
        new CritterUserDataRequest(crittercallback).a().makeRequest();
    }
}
