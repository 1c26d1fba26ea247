package com.dorrorel.movie.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.DialogColorPickerLayoutBinding

/**
 * A color picker; the accept button reports the picked color (ARGB) and closes the dialog.
 */
class ColorDialog(
    activity: Activity,
    private val onColorSelected: (Int) -> Unit
) : Dialog(activity, R.style.MessageDialog) {

    lateinit var binding: DialogColorPickerLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogColorPickerLayoutBinding.inflate(layoutInflater)
        binding.btnAcceptColor.setOnClickListener {
            onColorSelected(binding.colorView.color)
            dismiss()
        }
        setContentView(binding.root)
        applyDialogWindow()
    }
}
