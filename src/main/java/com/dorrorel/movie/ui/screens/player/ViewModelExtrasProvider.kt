/*
 * Supplies CreationExtras for building a view model: the caller's producer if one is given,
 * otherwise the activity's defaults.
 */
package com.dorrorel.movie.ui.screens.player

import androidx.activity.ComponentActivity

import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisViewModels: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?:
    thisViewModels.defaultViewModelCreationExtras
}
