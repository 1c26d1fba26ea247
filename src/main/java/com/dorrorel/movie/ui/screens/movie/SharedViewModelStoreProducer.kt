/*
 * Resolves the ViewModelStore lazily: each call invokes ownerProducer again and returns that
 * owner's viewModelStore.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class SharedViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke() = ownerProducer().viewModelStore
}
