package com.dorrorel.movie.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.DownloadSettingDialogBinding

/**
 * Edits the downloader settings. saveDir is 0 for the phone and 1 for the SD card; high speed
 * means the default 4 parts per download, otherwise one. Save reports the values and closes the
 * dialog, unless the concurrent count is not a number of at least 1.
 */
class DownloadSettingDialog(
    context: Context,
    private val threads: Int,
    private val maxConcurrent: Int,
    private val saveDir: Int,
    private val onlyWifi: Boolean,
    private val onChangePref: (concurrent: Int, threads: Int, onlyWifi: Boolean, dir: Int) -> Unit,
    private val onShowToast: (String) -> Unit
) : Dialog(context, R.style.MessageDialog) {

    lateinit var binding: DownloadSettingDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DownloadSettingDialogBinding.inflate(layoutInflater)
        binding.radioSaveLocal.isChecked = saveDir == 0
        binding.radioSaveSdcard.isChecked = saveDir == 1
        binding.checkDownloadOnlyWithWifi.isChecked = onlyWifi
        binding.checkHighSpeed.isChecked = threads > 1
        binding.edtQueueConcurrent.setText(maxConcurrent.toString())
        binding.btnSave.setOnClickListener {
            val concurrent = binding.edtQueueConcurrent.text.toString().trim().toIntOrNull()
            if (concurrent == null || concurrent < 1) {
                onShowToast("تعداد دانلود هم‌زمان باید عددی بزرگ‌تر از صفر باشد.")
                return@setOnClickListener
            }
            onChangePref(
                concurrent,
                if (binding.checkHighSpeed.isChecked) 4 else 1,
                binding.checkDownloadOnlyWithWifi.isChecked,
                if (binding.radioSaveSdcard.isChecked) 1 else 0
            )
            dismiss()
        }
        setContentView(binding.root)
        applyDialogWindow()
    }
}
