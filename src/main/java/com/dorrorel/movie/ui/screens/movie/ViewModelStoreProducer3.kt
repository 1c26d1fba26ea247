/*
 * Yields the ViewModelStore by passing the lazy owner and the label "owner.viewModelStore" to
 * w0_2.b and returning its result.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.fragment.app.w0_2
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = w0_2.b(ownerDelegate, "owner.viewModelStore")
}
