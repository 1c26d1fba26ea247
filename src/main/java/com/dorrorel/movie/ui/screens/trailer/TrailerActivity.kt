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
import h9.r_2
import h9.s_2
import i7.b0_2
import i7.b1_2
import i7.o0_2
import i7.o_2
import i7.q
import i7.y0_2
import j9.a_2
import kotlinx.coroutines.launch
import l8.j_2
import l8.t_2
import o7.f
import java.util.ArrayList
import java.util.Collections

class TrailerActivity : AppCompatActivity() {


    private var playerLoading: LoadingDialog?= null
    lateinit var playerView: StyledPlayerView
    lateinit var binding: ActivityTrailerBinding

    /**
     * A new loading dialog is made on every call, and the field keeps only the latest. It stays up
     * until the listener below sees state 3 or an error, since nothing else in this class
     * dismisses it.
     */
    private fun initExo(movieLink: String) {
        playerLoading = LoadingDialog(this)
        playerLoading?.show()

        val httpDataSourceFactory = s_2.a_2().apply {
            e = true
        }

            val dataSourceFactory: r_2.a_2 = r_2.a_2(
                this,
                httpDataSourceFactory
            )

            lifecycleScope.launch {
                val playerBuilder = o_2.b_2(this@TrailerActivity)
                val mediaSourceFactory = j_2(dataSourceFactory, f())
                a_2.e(!playerBuilder.r)
                playerBuilder.d = q(mediaSourceFactory, 0)
                a_2.e(!playerBuilder.r)
                playerBuilder.r = true
                val exoPlayer = b0_2(playerBuilder)

                playerView.player = exoPlayer

                // The trailer is queued as the only media item
                val mediaItemBuilder = o0_2.b_2()
                mediaItemBuilder.b(movieLink)
                // This is a one-item list, turned into one media source per item below.
                val mediaItems = Collections.singletonList(mediaItemBuilder.a())
                exoPlayer.A0()
                val mediaSources = ArrayList<t_2>()
                for (mediaItem in mediaItems) {
                    mediaSources.add(exoPlayer.q_2.b(mediaItem))
                }
                exoPlayer.A0()
                exoPlayer.r0(mediaSources, -1, -9223372036854775807L, true)

                if (playerView.subtitleView != null) {
                    playerView.subtitleView!!.visibility = View.GONE
                }

                if (playerView.player != null) {
                    playerView.player!!.t(object : b1_2.c_2 {
                        override fun onPlaybackStateChanged(state: Int) {
                            // 3 is the ready state
                            if (state == 3) {
                                exoPlayer.h()
                                playerLoading?.dismiss()
                            }
                        }

                        // An error dismisses the dialog and shows a message, but the activity
                        // stays open.
                        override fun onPlayerError(error: y0_2) {
                            playerLoading?.dismiss()

                            showSnack(this@TrailerActivity, getString(R.string.error_when_playing_video), SnackState.Error)
                        }
                    })
                }
                exoPlayer.g()


        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrailerBinding.inflate(layoutInflater)
        applyFullscreen(this)
        setContentView(binding.root)

        // This must be set before initExo, because its coroutine assigns the player to this view.
        playerView = binding.playerView

        // Both extras are required, and a missing bundle or key throws here.
        val trailerLink = intent.extras!!.getString("trailer_link")!!

        val title = intent.extras!!.getString("title")!!

        initExo(trailerLink)

        binding.root.findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            finish()
        }

        val txtTitle = binding.root.findViewById<TextView>(R.id.txt_title)

        txtTitle.text = title
        txtTitle.isSelected = true
    }

    override fun onDestroy() {
        if (playerView.player != null) {
            playerView.player?.stop()
        }
        super.onDestroy()
    }

    /**
     * The view has no player until the coroutine in initExo assigns one, so the lifecycle calls
     * here are skipped until then.
     */
    override fun onPause() {
        playerView.player?.d()
        super.onPause()
    }

    override fun onResume() {
        playerView.player?.h()
        super.onResume()
    }
}
