/*
 * Applies a picked color to the preview card and the rendered subtitles, and stores it in the
 * activity's subtitleColor.
 */
package com.dorrorel.movie.ui.screens.player

class SubtitleColorListener(private val activity: PlayerActivity) : Function1<Int, Unit> {
    override fun invoke(color: Int) {
        activity.binding.cardSubtitleColor.setCardBackgroundColor(color)
        activity.updateSubtitleColor(color)
        activity.subtitleColor = color
    }
}
