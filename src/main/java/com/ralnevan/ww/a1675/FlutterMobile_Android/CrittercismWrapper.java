package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.os.Bundle;
import android.util.Log;

import com.crittercism.app.a_2;
import com.crittercism.app.b;
import com.crittercism.app.c;
import com.crittercism.app.d;
import com.crittercism.app.e;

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

    /**
     * Starts with the application context, which outlives the activity. The callback is set up
     * only after this start call.
     */
    public void onCreate(Bundle savedInstanceState) {
        e config = new e();
        config.b(true);
        config.a(true);
        config.c(true);
        d.a(FlutterMobile.getActivity().getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", config);
        critterCallbackSetup();
    }

    /**
     * The player id is sent as decimal text, e.g. 42 becomes "42".
     */
    public void setUID(int playerId) {
        d.a(Integer.toString(playerId));
    }

    public void leaveBreadcrumb(String breadcrumb) {
        d.b(breadcrumb);
    }

    public void critterCallbackSetup() {
        // This callback only logs.
        a_2 crittercallback = new a_2() {
            @Override
            public void onCritterDataReceived(b data) {
                Log.i(CrittercismWrapper.TAG, "onCritterDataReceived");
            }
        };
        new c(crittercallback).a().b();
    }
}
