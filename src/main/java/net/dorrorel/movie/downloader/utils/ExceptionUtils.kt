package net.dorrorel.movie.downloader.utils

import kotlinx.coroutines.CancellationException

object ExceptionUtils {
    /** A pause, a stop or a removal cancels the job; any other throwable is a failure. */
    fun isNormalCancellation(e: Throwable) = e is CancellationException
}
