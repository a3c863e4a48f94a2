package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.os.Handler;

import com.b.a.a_2;
import com.b.a.b;

public class AppiraterWrapper {
    private static a_2 appirater;

    /**
     * onCreate must run before rateApp, because rateApp uses the static instance set here.
     */
    public static void onCreate() {
        b.a_2 builder = new b.a_2();
        builder.a(0);
        builder.d(1);
        builder.c(2);
        builder.b(0);
        b config = builder.a();
        Handler subThreadHandler = new Handler();
        appirater = new a_2(FlutterMobile.getContext(), subThreadHandler, config);
        appirater.a(true);
    }

    public static void rateApp() {
        appirater.b(true);
    }
}
