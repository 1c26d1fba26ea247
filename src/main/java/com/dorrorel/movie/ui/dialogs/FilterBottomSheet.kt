package com.dorrorel.movie.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorrorel.movie.databinding.FilterBottomSheetLayoutBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Chooses which post types the search shows; the button reports both checks and closes the sheet.
 */
class FilterBottomSheet(
    private val movies: Boolean = true,
    private val series: Boolean = true,
    private val onApply: ((movies: Boolean, series: Boolean) -> Unit)? = null
) : BottomSheetDialogFragment() {

    lateinit var binding: FilterBottomSheetLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again by the fragment manager (a rotation, a restored process): the search that
        // opened it and its choices are gone, so the sheet closes.
        if (onApply == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FilterBottomSheetLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.checkboxMovies.isChecked = movies
        binding.chekboxSeries.isChecked = series
        binding.btnSave.setOnClickListener {
            onApply?.invoke(binding.checkboxMovies.isChecked, binding.chekboxSeries.isChecked)
            dismiss()
        }
    }
}
