/*
 * Lazily supplies an AlmasMovieDownloadSystem: each invoke passes that class, the stored qualifier
 * and the parameters to i_2.Q(thisInject).a and returns its result.
 */
package com.dorrorel.movie.ui.screens.movie

import android.content.ComponentCallbacks
import bf.i_2
import com.dorrorel.movie.utils.downloader.AlmasMovieDownloadSystem

internal class InjectDownloadSystem(
    private val thisInject: ComponentCallbacks,
    private val qualifier: bi.a_2?,
    private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke() =
        i_2.Q(thisInject).a(AlmasMovieDownloadSystem::class, qualifier, parameters)
}
