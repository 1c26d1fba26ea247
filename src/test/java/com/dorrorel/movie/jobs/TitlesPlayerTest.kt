/*
 * Drives the player and trailer screens under Robolectric the way a user reaches them. A title
 * page is opened and a file and player are chosen. launch then starts the activity the app asked
 * for and records its controller in started, so stopStarted can tear each one down after the test.
 * Tests poll the Player and the subtitle views with waitFor until playback reaches the state they
 * check. ClockedAudioTrack replaces the audio track shadow for the whole class, so playback
 * advances with the clock instead of finishing at once; the position and end-of-file checks depend
 * on that.
 */
package com.dorrorel.movie.jobs

import android.app.Activity
import android.content.Intent
import android.media.AudioTrack
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dorrorel.movie.R
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.ui.dialogs.ColorDialog
import com.dorrorel.movie.ui.screens.player.PlayerActivity
import com.dorrorel.movie.ui.screens.trailer.TrailerActivity
import com.google.android.exoplayer2.Player
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/** The player and the trailer, started from a title's page as a user starts them. */
@Config(shadows = [TitlesPlayerTest.ClockedAudioTrack::class])
class TitlesPlayerTest : TitlesJobTest() {
    /**
     * Every controller built by launch, in start order; stopStarted walks this list after each
     * test.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun trailerPlaysFromTheServer() {
        // The trailer button only asks for the activity; launch then builds it from the recorded
        // intent.
        val movie = openTitle("movie", "tt9100101", "101")
        movie.binding.btnPlayTrailer.performClick()
        val trailer = launch<TrailerActivity>()
        assertEquals("پیش نمایش The Quiet Harbor", trailer.findViewById<android.widget.TextView>(R.id.txt_title).text.toString())
        // A position above 0 shows that audio frames have been reported as played. Before that the
        // player may still be null, hence the fallback to 0.
        waitFor("the trailer to play") { (trailer.playerView.player?.currentPosition ?: 0) > 0 }
        assertEquals(null, trailer.playerView.player!!.playerError)
    }

    @Test
    fun playerStreamsTheFileWithItsPersianSubtitle() {
        val player = playMovie101()
        // Read from the window attributes, so the check covers the brightness actually applied to
        // the window.
        assertEquals(0.9f, player.window.attributes.screenBrightness, 0.001f) // the default 90 of 100
        waitFor("the Persian subtitle") { player.binding.txtSubtitle.text.toString() == "زیرنویس فارسی 480p" }
        // Without ClockedAudioTrack the end would come almost at once. Here it comes only after
        // real elapsed time, so the position check below means at least 8000 ms were played.
        waitFor("the end of the file") { player.playerView.player!!.playbackState == Player.STATE_ENDED }
        assertTrue(player.playerView.player!!.currentPosition >= 8000L)
        assertEquals(View.GONE, player.binding.errorLayout.visibility)
    }

    @Test
    fun subtitleDrawerSwitchesToEnglishAndSetsSizeDelayAndColour() {
        val player = playMovie101()
        // Waits for a line from the Persian file first, so the later switch shows up as a change
        // in the shown text.
        waitFor("the first Persian line") { player.binding.txtSubtitle.text.toString() == "بندر آرام" }
        player.findViewById<View>(R.id.ic_subtitle).performClick()
        player.binding.englishSubtitleCheckbox.performClick()
        waitFor("the English subtitle") { player.binding.txtSubtitle.text.toString() == "English subtitle 480p" }
        player.binding.englishSubtitleCheckbox.performClick() // English off, then Persian on: Persian lines again
        player.binding.persianSubtitleCheckbox.performClick()
        waitFor("a Persian line") { player.binding.txtSubtitle.text.toString() in listOf("زیرنویس فارسی 480p", "پایان") }
        // press rather than performClick, because the button reacts to touch down and up; one
        // short press should step the value once.
        press(player.binding.btnIncreaseSubtitleSize)
        assertEquals("14", player.binding.txtSubtitleSize.text.toString())
        press(player.binding.btnIncreaseSubtitleDiff)
        assertEquals("0.2", player.binding.txtSubtitleDiff.text.toString())
        player.binding.btnSelectSubtitleColor.performClick()
        // shown finds the dialog the click opened; the !! fails the test here if none is showing.
        val colours = shown<ColorDialog>()!!
        colours.binding.colorView.setColor(0xFFFFEB3B.toInt())
        colours.binding.btnAcceptColor.performClick()
        assertEquals(0xFFFFEB3B.toInt(), player.binding.txtSubtitle.currentTextColor)
    }

    @Test
    fun playerResumesWhereTheUserLeftTheFile() {
        val first = playMovie101()
        // Plays for at least 3000 ms, so the saved position is clearly past the start.
        waitFor("some playing") { first.playerView.player!!.currentPosition >= 3000 }
        first.findViewById<View>(R.id.ic_back).performClick()
        assertTrue(first.isFinishing)
        // Read after the back press, so this is where the first player stopped.
        val left = first.playerView.player!!.currentPosition
        // Reuses the first intent, so the second player opens the same file, as a fresh start
        // would.
        val again = launch<PlayerActivity>(first.intent)
        waitFor("the second start") { again.playerView.player?.playbackState == Player.STATE_READY || again.playerView.player?.playbackState == Player.STATE_ENDED }
        // Allows 600 ms of slack: with left at 4200, any start at 3600 or later passes.
        assertTrue("started at ${again.playerView.player!!.currentPosition}, left at $left", again.playerView.player!!.currentPosition >= left - 600)
    }

    @Test
    fun aPausedFileStaysPausedAfterASeek() {
        val player = playMovie101()
        val exo = player.playerView.player!!
        waitFor("playing") { exo.isPlaying }
        // The on-screen toggle does the pausing, so the app's own pause path is what the seek must
        // respect.
        player.icPlayPause.performClick()
        exo.seekTo(5000)
        waitFor("ready after the seek") { exo.playbackState == Player.STATE_READY && exo.currentPosition >= 5000 }
        // Lets the looper run 500 ms more, so any automatic restart after the seek would show
        // before playWhenReady is checked.
        idle(500)
        assertFalse(exo.playWhenReady)
    }

    @Test
    fun playerWithoutNetworkShowsItsError() {
        val movie = openTitle("movie", "tt9100101", "101")
        chooseMovieFile(movie).findViewById<View>(R.id.ic_play).performClick()
        choosePlayer("پلیر داخلی")
        // Set after the player is chosen but before the activity is built, so only the player's
        // own requests meet the unreachable server.
        MovieServer.unreachable = true
        val player = launch<PlayerActivity>()
        waitFor("the error") { player.binding.errorLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, player.binding.content.visibility)
        assertEquals(player.getString(R.string.error_when_playing_video),
            player.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString())
    }

    /**
     * Shared start for most tests. It opens title 101, taps play on the chosen movie file, picks
     * the player option by its label and launches the player activity that choice asked for.
     */
    private fun playMovie101(): PlayerActivity {
        val movie = openTitle("movie", "tt9100101", "101")
        chooseMovieFile(movie).findViewById<View>(R.id.ic_play).performClick()
        choosePlayer("پلیر داخلی")
        return launch()
    }

    /** Starts the activity the app asked for last (or [intent]) as the system would. */
    private inline fun <reified T : Activity> launch(intent: Intent = shadowOf(activity).nextStartedActivity): T {
        // Fails at once if the app asked for a different screen than the one the test expects,
        // before any activity is built.
        assertEquals(T::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, as a system launch would.
        val controller = Robolectric.buildActivity(T::class.java, intent).setup()
        started += controller
        return controller.get()
    }

    /** A short press on a hold-to-repeat button. */
    private fun press(view: View) {
        val t = SystemClock.uptimeMillis()
        // Touch down and up 50 ms apart, with the main looper idled in between. A longer hold
        // would give a hold-to-repeat handler time to fire more steps.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @After
    fun stopStarted() {
        // runCatching because an activity that has already finished may refuse a lifecycle step;
        // the remaining ones still get torn down.
        started.forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * A device's audio output: it plays what it was given at the sample rate, by the clock. Robolectric's own
     * counts everything written as played at once, so a file would end the moment it starts.
     */
    @Implements(AudioTrack::class)
    class ClockedAudioTrack : ShadowAudioTrack() {
        @RealObject
        private lateinit var track: AudioTrack
        /**
         * Uptime in ms when playing started, or -1 while nothing plays or after a flush.
         */
        private var playingSince = -1L

        @Implementation
        override fun play() {
            // Only the first play sets the start; a later play call keeps the earlier value.
            if (playingSince < 0) playingSince = SystemClock.uptimeMillis()
            super.play()
        }

        @Implementation
        override fun flush() {
            playingSince = -1
            super.flush()
        }

        @Implementation
        override fun getPlaybackHeadPosition(): Int {
            // Frames played so far = elapsed ms × sample rate / 1000. For example, 500 ms at 44100
            // Hz gives 22050 frames. Long arithmetic keeps the product from overflowing.
            val played = if (playingSince < 0) 0 else (SystemClock.uptimeMillis() - playingSince) * track.sampleRate / 1000
            // Never more than the shadow counts as written, so playback cannot run past the data
            // it was given.
            return minOf(super.getPlaybackHeadPosition().toLong(), played).toInt()
        }
    }
}
