/*
 * Stand-in for the Bugly crash-report SDK's CrashReport. The real AAR (4.1.9) reaches for its own
 * servers as soon as it is initialised, which neither a run nor a test here may do; crash reporting is
 * an outside service that is not rebuilt, so initialising it only records that it was asked for.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // Installs no crash handler, unlike Bugly's SDK.
        CrashReport.appId = appId;
    }
}
