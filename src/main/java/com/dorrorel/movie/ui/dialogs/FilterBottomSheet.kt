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
    private val movies: Boolean,
    private val series: Boolean,
    private val onApply: (movies: Boolean, series: Boolean) -> Unit
) : BottomSheetDialogFragment() {

    lateinit var binding: FilterBottomSheetLayoutBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FilterBottomSheetLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.checkboxMovies.isChecked = movies
        binding.chekboxSeries.isChecked = series
        binding.btnSave.setOnClickListener {
            onApply(binding.checkboxMovies.isChecked, binding.chekboxSeries.isChecked)
            dismiss()
        }
    }
}
