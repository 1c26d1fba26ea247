/*
 * Reports whether a package is installed by asking PackageManager for its info with no flags: a
 * successful lookup returns true, and NameNotFoundException returns false.
 */
package com.dorrorel.movie.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import ob.e_2;

public final class PackageManagerKt {

    public static final boolean isPackageInstalled(android.content.Context context, String packageName) {
        e_2.t(context, "context");
        e_2.t(packageName, "packageName");
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
