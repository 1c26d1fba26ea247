package com.dorrorel.movie.utils

import android.content.Context
import android.content.pm.PackageManager

fun isPackageInstalled(context: Context, packageName: String): Boolean {
    val packageManager = context.packageManager

    return try {
        // getPackageInfo throws NameNotFoundException when the name is not installed, which
        // maps to false.
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
