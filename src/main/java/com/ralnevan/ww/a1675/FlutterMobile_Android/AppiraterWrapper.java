/*
 * Sets up one static Appirater on onCreate, using a built configuration and a Handler bound to the
 * calling thread's looper, then records a launch. rateApp uses that instance, so onCreate must
 * come first.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.os.Handler;

import com.b.a.Appirater;
import com.b.a.AppiraterConfig;

public class AppiraterWrapper {
    private static Appirater appirater;

    public static void onCreate() {
        AppiraterConfig.Builder builder = new AppiraterConfig.Builder();
        builder.a(0);
        builder.d(1);
        builder.c(2);
        builder.b(0);
        AppiraterConfig config = builder.build();
        Handler subThreadHandler = new Handler();
        appirater = new Appirater(FlutterMobile.getContext(), subThreadHandler, config);
        appirater.appLaunched(true);
    }

    public static void rateApp() {
        appirater.rateApp(true);
    }
}
