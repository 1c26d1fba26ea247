/*
 * Forwards to ownerProducer on each call, so the owner is resolved afresh rather than cached here.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProducer2(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
