package com.ralnevan.ww.a1675.FlutterMobile_Android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
