/*
 * Resolves SharedPreferences from the component's Koin scope on every invoke, and passes the
 * optional qualifier and parameters through unchanged.
 */
package com.dorrorel.movie.ui.screens.player

import android.content.ComponentCallbacks
import android.content.SharedPreferences

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SharedPreferencesProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    /**
     * Koin's get throws when no matching definition exists, so absence shows up as an exception
     * rather than as a null.
     */
    override fun invoke(): Any? = thisInject.getKoinScope().get(
        clazz = SharedPreferences::class,
        qualifier = qualifier,
        parameters = parameters
    )
}
