/*
 * Polls the player every 50 ms and writes the text of the subtitle that covers the current
 * position, shifted by subtitleDiff, into txtSubtitle. For a non-null list, emit never returns.
 * The loop stops only when the collecting coroutine is cancelled at one of its delay calls.
 */
package com.dorrorel.movie.ui.screens.player

import com.dorrorel.movie.utils.srt_parser.Subtitle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class ChangeSubtitleCollector(
    private val activity: PlayerActivity
) : FlowCollector<ArrayList<Subtitle>?> {
    override suspend fun emit(value: ArrayList<Subtitle>?) {

        // A null list leaves the text view as it is.
        if (value == null) {
            return
        }

        delay(50)

        // Start loop
        while (true) {

            if (activity.playerView.player != null && activity.playerView.player!!.playbackState == com.google.android.exoplayer2.Player.STATE_READY) {

                val exoPos = activity.playerView.player?.currentPosition!!.toDouble()
                // Example: subtitleDiff 2 and position 10000 ms give a lookup time of 8000, so a
                // subtitle spanning 7500 to 9000 matches; both ends are inclusive.
                val nowSubs = ArrayList<Subtitle>()
                // subtitleDiff is in seconds and shifts the lookup time backwards
                value.forEach { subtitle ->
                    if (subtitle.timeIn <= (activity.subtitleDiff * 1000 * -1 + exoPos) && (activity.subtitleDiff * 1000 * -1 + exoPos) <= subtitle.timeOut) {
                        nowSubs.add(subtitle)
                    }
                }

                // When subtitles overlap, only the first in list order is shown.
                if (nowSubs.isNotEmpty()) {
                    val text = nowSubs.first().text
                    activity.binding.txtSubtitle.text = text
                } else {
                    activity.binding.txtSubtitle.text = ""
                }
            }

            delay(50)
        }
    }
}
