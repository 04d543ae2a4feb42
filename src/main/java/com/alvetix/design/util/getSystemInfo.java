/*
 * Reads the installed app's versionName from the PackageManager for the context's own package and
 * returns "0" when that package is not found.
 */
package com.alvetix.design.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统信息
 */
public class getSystemInfo {

    /**
     * 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
