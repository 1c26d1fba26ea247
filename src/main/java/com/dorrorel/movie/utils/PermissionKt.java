/*
 * Checks storage access. From API 30 it only asks whether the app is an external storage manager;
 * below that it needs both the read and the write external storage permissions granted.
 * checkPermission takes a context and an int and has no effect.
 */
package com.dorrorel.movie.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import ob.e_2;

import q2.a_2;

public final class PermissionKt {

    public static final boolean checkStoragePermission(Context context) {
        e_2.t(context, "<this>");
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        } else {
            int readPermission = a_2.a(context, "android.permission.READ_EXTERNAL_STORAGE");
            int writePermission = a_2.a(context, "android.permission.WRITE_EXTERNAL_STORAGE");

            return readPermission == PackageManager.PERMISSION_GRANTED &&
                   writePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static final void checkPermission(Context context, int i) {
        // Intentionally does nothing.
    }

}
