/*
 * Supplies a SharedPreferences on each invoke by passing that class, the stored qualifier and the
 * parameters to i_2.Q(thisInject).a, in the same way InjectDownloadSystem does.
 */
package com.dorrorel.movie.ui.screens.movie

import android.content.ComponentCallbacks
import android.content.SharedPreferences
import bf.i_2

internal class InjectSharedPreferences(
    private val thisInject: ComponentCallbacks,
    private val qualifier: bi.a_2?,
    private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke() = i_2.Q(thisInject).a(SharedPreferences::class, qualifier, parameters)
}
