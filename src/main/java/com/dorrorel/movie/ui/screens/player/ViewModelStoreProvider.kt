/*
 * Supplies the activity's ViewModelStore, read on each invoke, so constructing this does not touch
 * the store.
 */
package com.dorrorel.movie.ui.screens.player

import androidx.activity.ComponentActivity

import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val thisViewModels: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = thisViewModels.viewModelStore
}
