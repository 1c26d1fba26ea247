/*
 * Requests and checks external storage access for a ComponentActivity and reports the outcome
 * through onGrant. The constructor registers two result launchers, so an instance has to be
 * created before the activity reaches STARTED, as AndroidX requires. requestPermission chooses its
 * path by API level. From 30 it opens the all-files-access settings screen and, on return, passes
 * isExternalStorageManager to onGrant; below 30 it asks for the read and write runtime permissions
 * and passes whether all of them were granted. checkPermission applies the same rule without
 * asking.
 */
package com.dorrorel.movie.utils.downloader;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionUtil {
    public static final int $stable = 8;
    private final ComponentActivity activity;
    private final Function1<Boolean, Unit> onGrant;
    private final ActivityResultLauncher<Intent> scopedPermissionResult;
    private final ActivityResultLauncher<String[]> permissionLauncher;

    public final void requestPermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.addCategory("android.intent.category.DEFAULT");
                // The package: URI points the settings screen at this app's own entry;
                // Arrays.copyOf only builds the one-element varargs array.
                String format = String.format("package:%s", Arrays.copyOf(new Object[]{this.activity.getPackageName()}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                intent.setData(Uri.parse(format));
                this.scopedPermissionResult.launch(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent2 = new Intent();
                intent2.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                this.scopedPermissionResult.launch(intent2);
            }
        } else {
            this.permissionLauncher.launch(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        }
    }

    public PermissionUtil(ComponentActivity activity, Function1<? super Boolean, Unit> onGrant) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(onGrant, "onGrant");
        this.activity = activity;
        this.onGrant = (Function1<Boolean, Unit>) onGrant;
        ActivityResultLauncher<Intent> registerForActivityResult = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> b(this, result));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "activity.registerForActi\u2026}\n            }\n        }");
        this.scopedPermissionResult = registerForActivityResult;
        ActivityResultLauncher<String[]> registerForActivityResult2 = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> a(this, map));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult2, "activity.registerForActi\u2026)\n            }\n        }");
        this.permissionLauncher = registerForActivityResult2;
    }

    /**
     * a and b only forward the launcher callbacks to the private handlers below.
     */
    public static void a(PermissionUtil util, Map map) {
        permissionLauncher$lambda$2(util, map);
    }

    public static void b(PermissionUtil util, ActivityResult result) {
        scopedPermissionResult$lambda$0(util, result);
    }

    /**
     * The result code and data are ignored; the actual state is read from
     * isExternalStorageManager. Below API 30 onGrant is not called here.
     */
    private static final void scopedPermissionResult$lambda$0(PermissionUtil permissionUtil, ActivityResult activityResult) {
        Intrinsics.checkNotNullParameter(permissionUtil, "this$0");
        if (Build.VERSION.SDK_INT >= 30) {
            permissionUtil.onGrant.invoke(Boolean.valueOf(Environment.isExternalStorageManager()));
        }
    }

    private static final void permissionLauncher$lambda$2(PermissionUtil permissionUtil, Map map) {
        Intrinsics.checkNotNullParameter(permissionUtil, "this$0");
        Collection values = map.values();
        boolean z = true;
        // The instanceof test always holds, so only the emptiness check matters: an empty map
        // leaves z true. Otherwise the loop stops at the first false value, so {WRITE=true,
        // READ=false} gives false.
        if (!(values instanceof Collection) || !values.isEmpty()) {
            Iterator it = values.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (!((Boolean) it.next()).booleanValue()) {
                    z = false;
                    break;
                }
            }
        }
        permissionUtil.onGrant.invoke(Boolean.valueOf(z));
    }

    /**
     * Uses the same rule as PermissionKt.checkStoragePermission, but against the stored activity,
     * and requests nothing.
     */
    public final boolean checkPermission() {
        int readPermission;
        int writePermission;
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        }
        readPermission = ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE");
        writePermission = ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        return readPermission == PackageManager.PERMISSION_GRANTED &&
               writePermission == PackageManager.PERMISSION_GRANTED;
    }
}
