package com.dorrorel.movie.ui.dialogs

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.TextDialogLayoutBinding
import com.dorrorel.movie.ui.adapters.TextAdapter

/**
 * Offers plain text choices; a tap reports the index of the chosen text and closes the dialog.
 */
class TextAccentDialog(
    context: Context,
    private val items: List<String>,
    private val onSelect: (Int) -> Unit
) : ComponentDialog(context, R.style.MessageDialog) {

    lateinit var binding: TextDialogLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TextDialogLayoutBinding.inflate(layoutInflater)
        binding.reyccler.layoutManager = LinearLayoutManager(context)
        // Each text is shown through its IndexedValue, which also carries its index.
        binding.reyccler.adapter = TextAdapter(items.withIndex().toList(), IndexedValue<String>::value) { item, _ ->
            onSelect(item.index)
            dismiss()
        }
        setContentView(binding.root)
        applyDialogWindow()
    }
}
