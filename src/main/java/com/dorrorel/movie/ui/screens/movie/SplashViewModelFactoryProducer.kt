/*
 * Builds the ViewModelProvider.Factory for SplashViewModel by passing the owner from owner(), the
 * SplashViewModel class, the qualifier, the parameters and the scope to l2.d_2.d0; owner() is
 * called again on every invoke.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.dorrorel.movie.ui.screens.splash.SplashViewModel

internal class SplashViewModelFactoryProducer(
    private val owner: () -> ViewModelStoreOwner,
    private val qualifier: bi.a_2?,
    private val parameters: (() -> Any?)?,
    private val scope: di.a_2
) : () -> ViewModelProvider.Factory {
    override fun invoke() =
        l2.d_2.d0(owner(), SplashViewModel::class, qualifier, parameters, scope)
}
