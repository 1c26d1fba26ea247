package com.dorrorel.movie.utils

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

fun Spinner.onItemSelected(onSelected: (Int) -> Unit) {
    // Replaces any listener set earlier on this spinner.
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            Log.e("tag", (view == null).toString())
            // Selections reported with a null view are dropped, so onSelected only sees
            // positions that have a bound item view.
            if (view != null) {
                onSelected(position)
            }
        }
    }
}
