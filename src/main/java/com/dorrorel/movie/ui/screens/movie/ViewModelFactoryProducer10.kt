/*
 * Chooses the ViewModelProvider.Factory. The owner from q0_2.a(ownerDelegate) supplies its
 * defaultViewModelProviderFactory when it implements HasDefaultViewModelProviderFactory; otherwise
 * the fragment's own default factory is used.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.fragment.app.Fragment
import androidx.fragment.app.q0_2
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryProducer10(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
   override fun invoke(): ViewModelProvider.Factory {
       return q0_2.a(ownerDelegate)
           .let {
               (if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelProviderFactory else null) }
                   ?: fragment.defaultViewModelProviderFactory
   }
}
