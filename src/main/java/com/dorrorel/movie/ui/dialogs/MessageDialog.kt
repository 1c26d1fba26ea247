package com.dorrorel.movie.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.MessageDialogLayoutBinding

/**
 * A message with an icon and up to two buttons; each button hands this dialog to its callback,
 * which decides whether to dismiss it. An empty title or button text hides that view.
 */
class MessageDialog(
    context: Context,
    private val message: String,
    private val title: String,
    private val btn1Text: String,
    private val btn2Text: String,
    @DrawableRes private val icon: Int,
    private val onBtn1: (Dialog) -> Unit,
    private val onBtn2: (Dialog) -> Unit,
    cancellable: Boolean = true
) : Dialog(context, R.style.MessageDialog) {

    lateinit var binding: MessageDialogLayoutBinding

    init {
        setCancelable(cancellable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MessageDialogLayoutBinding.inflate(layoutInflater)
        binding.txtContent.text = message
        binding.txtTitle.text = title
        binding.txtTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        binding.icIcon.setImageResource(icon)
        binding.btnPositive.text = btn1Text
        binding.btnPositive.visibility = if (btn1Text.isEmpty()) View.GONE else View.VISIBLE
        binding.btnPositive.setOnClickListener { onBtn1(this) }
        binding.btnNegative.text = btn2Text
        binding.btnNegative.visibility = if (btn2Text.isEmpty()) View.GONE else View.VISIBLE
        binding.btnNegative.setOnClickListener { onBtn2(this) }
        setContentView(binding.root)
        applyDialogWindow()
    }
}
