/*
 * Resolves an r_2 from the component's Koin scope each time it is invoked, and passes the optional
 * qualifier and parameters through unchanged.
 */
package com.dorrorel.movie.ui.screens.player

import android.content.ComponentCallbacks

import i9.r_2

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DependencyProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    /**
     * Koin's get throws when no matching definition exists, so this does not return null for a
     * missing binding.
     */
    override fun invoke(): Any? = thisInject.getKoinScope().get(
        clazz = r_2::class,
        qualifier = qualifier,
        parameters = parameters
    )
}
