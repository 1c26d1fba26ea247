/*
 * Sets a selection listener on a Spinner that passes the selected position to onSelected, but only
 * when the callback receives a non-null item view; onNothingSelected does nothing.
 */
package com.dorrorel.movie.utils;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import lf.w_2;

import ob.e_2;

import xf.l_2;

public final class SpinnerKt {

    public static final void onItemSelected(Spinner spinner, final l_2<? super Integer, w_2> onSelected) {
        e_2.t(spinner, "<this>");
        e_2.t(onSelected, "onSelected");
        // setOnItemSelectedListener replaces any listener already set on the spinner, so only the
        // latest onItemSelected call takes effect.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("tag", String.valueOf(view == null));
                if (view != null) {
                    onSelected.invoke(Integer.valueOf(position));
                }
            }
        });
    }
}
