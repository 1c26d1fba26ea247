package com.dorrorel.movie.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.TextListDialogLayoutBinding
import com.dorrorel.movie.ui.adapters.TextAdapter
import kotlin.reflect.KProperty1

/**
 * Lists items by the text show gives; a tap reports the item and its position and closes the
 * dialog. The same dialog may be shown again.
 */
class TextDialog<T>(
    context: Context,
    private val items: List<T>,
    private val show: KProperty1<T, String>,
    private val onSelect: (T, Int) -> Unit
) : Dialog(context, R.style.MessageDialog) {

    lateinit var binding: TextListDialogLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TextListDialogLayoutBinding.inflate(layoutInflater)
        binding.recyclerLists.layoutManager = LinearLayoutManager(context)
        binding.recyclerLists.adapter = TextAdapter(items, show) { item, position ->
            onSelect(item, position)
            dismiss()
        }
        setContentView(binding.root)
        applyDialogWindow()
    }
}
