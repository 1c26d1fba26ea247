/*
 * Picks the CreationExtras for a view model. Extras from extrasProducer win when that producer
 * exists and returns non-null. Otherwise the owner from q0_2.a(ownerDelegate) supplies its
 * defaultViewModelCreationExtras if it has a default factory, and CreationExtras.Empty is used
 * last.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.fragment.app.q0_2
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasProducer4(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val producer = extrasProducer
        val extras = if (producer != null) producer() else null
        return extras ?: q0_2.a(ownerDelegate).let {
            (if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelCreationExtras else null)
                ?: CreationExtras.Empty
        }
    }
}
