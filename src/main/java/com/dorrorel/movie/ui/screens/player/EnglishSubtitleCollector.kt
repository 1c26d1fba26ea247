/*
 * Passes each emitted subtitle URI to the activity's changeSubtitle.
 */
package com.dorrorel.movie.ui.screens.player

import android.net.Uri

import com.dorrorel.movie.utils.Result

import kotlinx.coroutines.flow.FlowCollector

class EnglishSubtitleCollector(
    private val activity: PlayerActivity
): FlowCollector<Result<Uri>?> {
    override suspend fun emit(result: Result<Uri>?) {
        // A null emission or a null inner result throws here, which ends the collection.
        activity.changeSubtitle(result!!.result!!)
    }
}
