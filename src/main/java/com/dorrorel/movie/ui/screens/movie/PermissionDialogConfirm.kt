/*
 * Runs when the storage permission dialog is confirmed. It first closes the dialog. On Android 11
 * (R) and above, it opens the all-files access settings through scopedPermissionResult. On older
 * versions, it asks for the write and read external storage permissions through
 * permissionLauncher.
 */
package com.dorrorel.movie.ui.screens.movie

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher

internal class PermissionDialogConfirm(
    private val fragment: MovieFragment,
    private val scopedPermissionResult: ActivityResultLauncher<Intent>,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        // The try covers both building and launching the app-specific intent, so any Exception
        // from either step leads to the generic settings screen in the catch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) try {
            // The package: URI points the settings screen at this app's own entry rather than the
            // list of all apps.
            val uri =
                Uri.parse(String.format("package:%s", fragment.requireContext().packageName))
            @Suppress("DEPRECATION") val grantPermission =
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            grantPermission.addCategory(Intent.CATEGORY_DEFAULT)
            grantPermission.data = uri
            // The outcome comes back through scopedPermissionResult, so whatever registered that
            // launcher must check the permission again.
            scopedPermissionResult.launch(grantPermission)
        } catch (t: Exception) {
            // Fall back to the general all-files access settings screen
            val grantPermission = Intent()
            grantPermission.action =
                @Suppress("DEPRECATION") Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            scopedPermissionResult.launch(grantPermission)
        }
        else
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
    }
}
