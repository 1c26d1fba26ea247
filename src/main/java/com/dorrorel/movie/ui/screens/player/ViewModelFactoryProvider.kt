/*
 * Supplies the activity's default ViewModelProvider.Factory, read on each invoke rather than
 * captured at construction.
 */
package com.dorrorel.movie.ui.screens.player

import androidx.activity.ComponentActivity

import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val thisViewModels: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = thisViewModels.defaultViewModelProviderFactory
}
