/*
 * Hands each emitted subtitle URI to the activity's changeSubtitle; a null value or a null result
 * makes the !! throw.
 */
package com.dorrorel.movie.ui.screens.player

import android.net.Uri
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.FlowCollector

class SubtitleUriCollector(
    private val activity: PlayerActivity
):FlowCollector<Result<Uri>?> {
    override suspend fun emit(value: Result<Uri>?) {
        activity.changeSubtitle(value!!.result!!)
    }
}
