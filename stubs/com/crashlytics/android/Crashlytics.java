package com.crashlytics.android;

/*
 * Stand-in for Crashlytics (Fabric crash reporting, not served by the registry): a kit object for
 * Fabric.with; nothing is reported and the user details are dropped.
 */
public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }
}
