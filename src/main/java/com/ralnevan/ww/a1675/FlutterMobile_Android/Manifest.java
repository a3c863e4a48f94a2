/*
 * Holds one permission name string as a constant for other code to use.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralnevan.ww.a1675.FlutterMobile_Android.permission.C2D_MESSAGE";
    }
}
