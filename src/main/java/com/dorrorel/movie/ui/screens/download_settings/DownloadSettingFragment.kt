/*
 * Lets the user pick how downloads are handled (locally, ADM or other) and saves that choice to
 * shared preferences, after first getting the permissions that local downloading needs. Each tap
 * on save builds a fresh onFinallyOk closure that writes the choice and shows a success snack. It
 * runs at once for non-local choices or when storage access is already granted. Otherwise it runs
 * from one of the two result launchers once the user grants access. When the screen opens, the
 * stored choice checks the matching radio button.
 */
package com.dorrorel.movie.ui.screens.download_settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentDownloadSettingBinding
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.checkStoragePermission
import com.dorrorel.movie.utils.showSnack
import org.koin.android.ext.android.inject

class DownloadSettingFragment : Fragment() {

    lateinit var binding: FragmentDownloadSettingBinding
    /**
     * Preferences are read to restore the choice on open, while the separately injected editor
     * writes it on save.
     */
    private val shared: SharedPreferences by inject()
    private val sharedEditor: SharedPreferences.Editor by inject()

    /**
     * Replaced on every save tap, so the launcher callbacks always save the most recently selected
     * type. It stays a no-op until the first tap.
     */
    var onFinallyOk: () -> Unit = {}
    lateinit var scopedPermissionResult: ActivityResultLauncher<Intent>
    lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both launchers are registered in onCreate because registration must happen before the
        // fragment reaches STARTED. Launching an unregistered lateinit launcher would throw.
        scopedPermissionResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The result code from the settings screen is ignored. All-files access is checked
            // directly, so backing out without granting saves nothing. Below Android 11 this
            // callback does nothing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    onFinallyOk()
                }
            }
        }
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.values.all { it }) {
                onFinallyOk()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDownloadSettingBinding.inflate(inflater, container, false)
        binding.btnSaveSettings.setOnClickListener {
            // If neither of the first two radios is checked, the choice falls through to
            // download_others.
            val selectedType = when {
                binding.radioDownloadLocally.isChecked -> "local_downloader"
                binding.radioDownloadAdm.isChecked -> "download_adm"
                else -> "download_others"
            }
            // Captures selectedType from this tap, so a later launcher result saves the type
            // chosen at the time of the request.
            onFinallyOk = {
                sharedEditor.putString("download_type", selectedType)
                sharedEditor.apply()
                showSnack("تنظیمات ذخیره شد.", SnackState.Success)
            }

            // Only local downloading needs battery and storage checks. The other types save
            // immediately.
            if (selectedType == "local_downloader") {
                // 1. بررسی اجازه استثنای باتری برای اجرا در پس‌زمینه (فقط اندروید 6 به بالا)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    val intent = Intent()
                    val packageName = requireContext().packageName
                    val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
                    // While the app is still battery-optimized, the click stops here without
                    // saving, whatever the user picks in the dialog. They must tap save again
                    // afterwards, which then moves on to the storage check.
                    if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                             showDialog(
                                "اندروید بصورت پیش‌فرض برای صرفه جویی در مصرف باطری، زمانی که شما اپلیکیشن را ترک کنید دانلود را متوقف خواهد کرد. برای جلوگیری از این امر باید اپلیکیشن را از بهینه سازی مصرف باطری مستثنی کنید و تا اجازه فعالیت در پس زمینه را داشته باشد.",
                                "توجه",
                                "تایید",
                                "لغو",
                                R.drawable.ic_battery_alert,
                                {
                                    it.dismiss()
                                    intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                                    intent.data = Uri.parse("package:$packageName")
                                    // Started without a result launcher, so returning from this
                                    // screen triggers no save.
                                    requireContext().startActivity(intent)
                                },
                                {
                                    it.dismiss()
                                }
                            )
                        return@setOnClickListener
                    }
                }

                // 2. بررسی دسترسی اصلی حافظه
                val checkStorage = checkStoragePermission(requireContext())
                if (checkStorage) {
                    onFinallyOk()
                } else {
                    showDialog(
                        "برای دانلود و ذخیره سازی فایل ها روی حافظه گوشی شما، لازم است تا دسترسی حافظه را به برنامه بدهید.",
                        "توجه",
                        "تایید",
                        "لغو",
                        R.drawable.ic_storage,
                        {
                            it.dismiss()
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                // If no activity handles the per-app all-files screen, the catch
                                // opens the general all-files settings list without package data.
                                // Both routes report back through scopedPermissionResult.
                                try {
                                    val intent =
                                        Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                    intent.addCategory("android.intent.category.DEFAULT")
                                    intent.data = Uri.parse(
                                        String.format(
                                            "package:%s",
                                            requireContext().packageName
                                        )
                                    )
                                    scopedPermissionResult.launch(intent)
                                } catch (ex: Exception) {
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                                    scopedPermissionResult.launch(intent)
                                }
                            } else {
                                // Before Android 11, legacy runtime read and write permissions are
                                // requested instead of all-files access.
                                permissionLauncher.launch(
                                    arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                )
                            }
                        },
                        {
                            it.dismiss()
                        }
                    )
                }
            } else {
                onFinallyOk()
            }
        }
        // A missing key defaults to local_downloader. An unrecognized stored value checks no radio
        // in code, leaving the layout's initial state.
        when (shared.getString("download_type", "local_downloader")) {
            "local_downloader" -> binding.radioDownloadLocally.isChecked = true
            "download_adm" -> binding.radioDownloadAdm.isChecked = true
            "download_others" -> binding.radioDownloadOthers.isChecked = true
        }
        // Back navigates up without saving, even if the radio selection changed.
        binding.icBack.setOnClickListener { findNavController().navigateUp() }
        return binding.root
    }
}
