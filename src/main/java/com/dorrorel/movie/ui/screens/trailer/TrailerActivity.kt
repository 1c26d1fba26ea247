/*
 * Plays a trailer URL from the launching intent full screen in an ExoPlayer. A loading dialog
 * shows until playback is ready, and a snackbar appears on errors. onCreate binds the views, reads
 * the extras and calls initExo. initExo builds the player in a lifecycleScope coroutine and
 * attaches it to playerView. The lifecycle overrides reach the player only through
 * playerView.player, so they do nothing until it is attached.
 */
package com.dorrorel.movie.ui.screens.trailer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.ActivityTrailerBinding
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.applyFullscreen
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showSnack
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import kotlinx.coroutines.launch
import java.util.Collections

class TrailerActivity : AppCompatActivity() {


    /**
     * The dialog is created and shown in initExo, then dismissed once playback becomes ready or
     * fails.
     */
    private var playerLoading: LoadingDialog?= null
    lateinit var playerView: StyledPlayerView
    lateinit var binding: ActivityTrailerBinding

    private fun initExo(movieLink: String) {
        playerLoading = LoadingDialog(this)
        playerLoading?.show()

        // Cross-protocol redirects are allowed so a link that redirects between http and https
        // still loads. DefaultDataSource wraps this factory for network URIs.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)

            val dataSourceFactory = DefaultDataSource.Factory(
                this,
                httpDataSourceFactory
            )

            lifecycleScope.launch {
                val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory, DefaultExtractorsFactory())
                val exoPlayer = ExoPlayer.Builder(this@TrailerActivity).setMediaSourceFactory(mediaSourceFactory).build()

                // exoPlayer is local to the coroutine, so this assignment is the only way onPause,
                // onResume and onDestroy can reach it.
                playerView.player = exoPlayer

                // The trailer is queued as the only media item
                val mediaItemBuilder = MediaItem.Builder()
                mediaItemBuilder.setUri(movieLink)
                // This is a one-item list, turned into one media source per item by the player.
                val mediaItems = Collections.singletonList(mediaItemBuilder.build())
                exoPlayer.setMediaItems(mediaItems)

                if (playerView.subtitleView != null) {
                    playerView.subtitleView!!.visibility = View.GONE
                }

                if (playerView.player != null) {
                    // The listener is registered before prepare, so the state changes that prepare
                    // triggers are observed.
                    playerView.player!!.addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(state: Int) {
                            // 3 is the ready state
                            if (state == 3) {
                                // This runs on every transition into the ready state, not just the
                                // first, so play and dismiss repeat after rebuffering.
                                exoPlayer.play()
                                playerLoading?.dismiss()
                            }
                        }

                        // The player is kept after an error and is only released in onDestroy.
                        override fun onPlayerError(error: PlaybackException) {
                            playerLoading?.dismiss()

                            showSnack(this@TrailerActivity, getString(R.string.error_when_playing_video), SnackState.Error)
                        }
                    })
                }
                exoPlayer.prepare()


        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrailerBinding.inflate(layoutInflater)
        applyFullscreen()
        setContentView(binding.root)

        playerView = binding.playerView

        // Both extras are required, and a missing one throws NullPointerException while the
        // activity is being created.
        val trailerLink = intent.extras!!.getString("trailer_link")!!

        val title = intent.extras!!.getString("title")!!

        initExo(trailerLink)

        // Finishing leads to onDestroy, which releases the player.
        binding.root.findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            finish()
        }

        val txtTitle = binding.root.findViewById<TextView>(R.id.txt_title)

        txtTitle.text = title
        // Selecting the TextView lets a marquee-ellipsized title scroll.
        txtTitle.isSelected = true
    }

    override fun onDestroy() {
        // The player is stopped and released before super.onDestroy. The null check covers a
        // player the coroutine never attached.
        if (playerView.player != null) {
            playerView.player?.stop()
            playerView.player?.release()
        }
        super.onDestroy()
    }

    override fun onPause() {
        playerView.player?.pause()
        super.onPause()
    }

    override fun onResume() {
        playerView.player?.play()
        super.onResume()
    }
}
