package com.dorrorel.movie.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.LoadingDialogBinding

/**
 * Covers the screen while a request runs; the screen that shows it dismisses it when the result
 * arrives. Only a cancelable one closes on the back key.
 */
class LoadingDialog @JvmOverloads constructor(context: Context, cancelable: Boolean = false) : Dialog(context, R.style.MessageDialog) {

    lateinit var binding: LoadingDialogBinding

    init {
        setCancelable(cancelable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoadingDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
