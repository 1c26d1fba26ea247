package com.dorrorel.movie.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.Update
import com.dorrorel.movie.databinding.UpdateDialogLayoutBinding
import com.dorrorel.movie.ui.adapters.TextAdapter
import com.dorrorel.movie.utils.openBrowser

/**
 * Announces a new version: its message, what is new, and one row per other download place (label
 * to link, opened in the browser). The download button closes the dialog and runs onDownload. A
 * forced update cannot be dismissed.
 */
class UpdateDialog(
    context: Context,
    private val update: Update,
    private val activity: Activity,
    private val onDownload: () -> Unit
) : Dialog(context, R.style.MessageDialog) {

    lateinit var binding: UpdateDialogLayoutBinding

    init {
        setCancelable(update.force != true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UpdateDialogLayoutBinding.inflate(layoutInflater)
        update.message?.let { binding.txtTitle.text = it }
        val whatsNew = update.whatsNew.orEmpty()
        binding.txtWhatsNew.text = whatsNew.joinToString("\n")
        binding.txtWhatsNew.visibility = if (whatsNew.isEmpty()) View.GONE else View.VISIBLE
        binding.recyclerDownload.layoutManager = LinearLayoutManager(context)
        binding.recyclerDownload.adapter =
            TextAdapter(update.otherButtons.orEmpty().entries.toList(), Map.Entry<String, String>::key) { button, _ ->
                try {
                    openBrowser(button.value, activity)
                } catch (e: ActivityNotFoundException) {
                }
            }
        binding.btnDownload.setOnClickListener {
            dismiss()
            onDownload()
        }
        setContentView(binding.root)
        applyDialogWindow()
    }
}
