package com.dorrorel.movie.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.TextListDialogLayoutBinding
import com.dorrorel.movie.ui.adapters.CheckAdapter
import kotlin.reflect.KProperty1

/**
 * Lists items with a checkbox each; every change is reported at once, and the dialog keeps its
 * checks between shows until it is closed by back or a touch outside.
 */
class CheckDialog<T>(
    context: Context,
    private val items: List<T>,
    private val show: KProperty1<T, String>,
    private val check: KProperty1<T, Boolean>,
    private val onCheckedChange: (T, Boolean, Int) -> Unit
) : Dialog(context, R.style.MessageDialog) {

    lateinit var binding: TextListDialogLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TextListDialogLayoutBinding.inflate(layoutInflater)
        binding.recyclerLists.layoutManager = LinearLayoutManager(context)
        binding.recyclerLists.adapter = CheckAdapter(items, show, check, onCheckedChange)
        setContentView(binding.root)
        applyDialogWindow()
    }
}
