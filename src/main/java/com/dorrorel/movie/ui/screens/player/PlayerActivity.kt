/*
 * Runs the movie player screen. onCreate reads the movie link, title, file id and two subtitle
 * links from the intent extras, restores saved settings, wires the controls and calls initPlayer.
 * With a Persian subtitle link, initPlayer collects viewModel.subtitleUri through
 * SubtitleDownloadCollector; otherwise it calls initExo directly. initExo builds an ExoPlayer that
 * reads the movie through the injected SimpleCache and resumes at the saved position, and
 * changeSubtitle feeds parsed SRT cues to ChangeSubtitleCollector. The fields subtitleSize,
 * subtitleDiff, subtitleColor and screenBrightness are changed by the controls, and a 500 ms loop
 * writes them to preferences.
 */
package com.dorrorel.movie.ui.screens.player

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.pedant.SweetAlert.SweetAlertDialog
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.ActivityPlayerBinding
import com.dorrorel.movie.databinding.CustomExoPlayerLayoutBinding
import com.dorrorel.movie.ui.dialogs.ColorDialog
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.applyFullscreen
import com.dorrorel.movie.utils.onTextChanged
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import org.koin.android.ext.android.inject

class PlayerActivity : AppCompatActivity() {

    lateinit var binding: ActivityPlayerBinding
    lateinit var exoBinding: CustomExoPlayerLayoutBinding
    internal var subtitleLink: String? = null
    internal var englishSubtitleLink: String? = null
    /**
     * Not set anywhere in the code shown.
     */
    internal var loadingDialog: LoadingDialog? = null
    /**
     * Replaced and shown each time initExo builds a player.
     */
    internal var playerLoading: LoadingDialog? = null
    /**
     * Keys the per-title preferences "played_<id>" and "subtitle_diff_<id>"; while it is null the
     * periodic save loop writes nothing.
     */
    var fileId: String? = null

    internal val viewModel: PlayerViewModel by viewModels()
    /**
     * Collection of viewModel.subtitles; changeSubtitle cancels it before starting a new one, so
     * only one collection runs.
     */
    private var subtitleJob: Job? = null
    /**
     * Collection of viewModel.subtitleUri started by initPlayer; retryPlayer cancels it before
     * starting over.
     */
    private var subtitleUriJob: Job? = null
    /**
     * The press-and-hold loop for whichever subtitle size or delay button is down; one field is
     * shared by all four buttons.
     */
    private var actionsJob: Job? = null
    /**
     * Subtitle time shift. The text field shows it with an "s" suffix and it is saved per fileId.
     */
    internal var subtitleDiff = 0.0
    /**
     * Passed to txtSubtitle.textSize. The increase loop only steps while below 60 and the decrease
     * loop keeps it at 1 or above.
     */
    internal var subtitleSize = 13
    internal lateinit var playerView: StyledPlayerView

    lateinit var icPlayPause: ImageView
    /**
     * Percent in steps of 10; the buttons keep it between 10 and 100.
     */
    private var screenBrightness: Int = 100
    /**
     * Orientation used by the last toggle. It starts true although onCreate requests no
     * orientation, so the first tap requests portrait.
     */
    private var screenLandscape: Boolean = true
    /**
     * Index, 0 to 4, of the mode that applyResizeModeChanged will apply next, not the mode
     * currently shown.
     */
    private var resizeMode = 0
    private var movieLink: String? = null
    private var titlePlay: String? = null
    internal var subtitleColor = Color.WHITE

    private val shared: SharedPreferences by inject()
    private val editor: SharedPreferences.Editor by inject()
    private val simpleCache: SimpleCache by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // updateScreenBrightness runs here with the field default of 100, then again below once
        // the saved value is read.
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        applyFullscreen()
        updateScreenBrightness()
        setContentView(binding.root)

        // Keeps the display on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        exoBinding = CustomExoPlayerLayoutBinding.inflate(LayoutInflater.from(this))
        // If extras is null, every value below stays null.
        subtitleLink = intent.extras?.getString("subtitle_link")
        englishSubtitleLink = intent.extras?.getString("english_subtitle_link")
        movieLink = intent.extras?.getString("movie_link")
        titlePlay = intent.extras?.getString("title_play")
        fileId = intent.extras?.getString("file_id")
        val txtTitlePlay = binding.root.findViewById<TextView>(R.id.txt_title)
        val icSubtitle = binding.root.findViewById<ImageView>(R.id.ic_subtitle)
        txtTitlePlay.text = titlePlay
        // Selecting the title lets a marquee ellipsize, if the layout sets one, scroll the text.
        txtTitlePlay.isSelected = true

        playerView = binding.playerView

        icPlayPause = binding.root.findViewById(R.id.ic_play_pause)
        icPlayPause.setOnClickListener {
            this.togglePlayPause()
        }

        // The default of 13 matches the field's initial value.
        subtitleSize = shared.getInt("subtitle_size", 13)
        binding.txtSubtitleSize.text = subtitleSize.toString()
        updateSubtitleSize()

        // Saved as a string per fileId; with nothing saved, "0" is parsed to 0.0.
        val savedSubtitleDiff = shared.getString("subtitle_diff_$fileId", "0")
        subtitleDiff = savedSubtitleDiff?.toDouble() ?: 0.0
        binding.txtSubtitleDiff.setText(savedSubtitleDiff.toString())

        // 90 is used only when no brightness was ever saved.
        screenBrightness = shared.getInt("screen_brightness", 90)
        updateScreenBrightness()

        // For example, if 3 was stored, (3 + 4) % 5 = 2, and applyResizeModeChanged sets FIT and
        // moves resizeMode back to 3. With -1, nothing is applied and the player view keeps its
        // layout's resize mode.
        val lastPlayedResize = shared.getInt("player_resize_mode", -1)
        if (lastPlayedResize != -1) {
            // The stored value is the next mode; one step back is the mode that was in use.
            resizeMode = (lastPlayedResize + 4) % 5
            applyResizeModeChanged()
        }

        subtitleColor = shared.getInt("subtitle_color", Color.WHITE)
        binding.cardSubtitleColor.setCardBackgroundColor(subtitleColor)
        updateSubtitleColor(subtitleColor)
        initPlayer()

        binding.root.findViewById<ImageView>(R.id.ic_back).setOnClickListener { closeActivity() }
        // Draws the progress layout above its siblings so the overlapping views do not hide it.
        binding.root.findViewById<LinearLayout>(R.id.layout_video_progress).bringToFront()
        binding.root.findViewById<ImageView>(R.id.ic_change_screen_rotation).setOnClickListener {
            toggleScreenOrientation()
        }
        binding.root.findViewById<ImageView>(R.id.ic_change_resize).setOnClickListener {
            cycleResizeMode()
        }
        // The icon and drawer are hidden only when both links are null; an empty link still leaves
        // them visible.
        if (subtitleLink == null && englishSubtitleLink == null) {
            icSubtitle.visibility = View.GONE
            binding.subTitleNavView.visibility = View.GONE
        }
        icSubtitle.setOnClickListener {
            toggleDrawer()
        }
        // Set Drawer Navigation Views
        if (subtitleLink.isNullOrEmpty()) {
            binding.persianSubtitleLayout.visibility = View.GONE
        }
        if (englishSubtitleLink.isNullOrEmpty()) {
            binding.englishSubtitleLayout.visibility = View.GONE
        }
        // The two checkboxes are mutually exclusive. txtSubtitle is made visible before the other
        // box is unchecked, so that box's listener sees this one checked and does not hide the
        // text. Checking a box always shows the text and reloads its subtitle.
        binding.persianSubtitleCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.txtSubtitle.visibility = View.VISIBLE
                lifecycleScope.launch { loadPersianSubtitle() }
                binding.englishSubtitleCheckbox?.isChecked = false
            } else {
                if (binding.englishSubtitleCheckbox?.isChecked == false) {
                    binding.txtSubtitle?.visibility = View.GONE
                }
            }
        }
        binding.englishSubtitleCheckbox?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Load English subtitle
                binding.txtSubtitle?.visibility = View.VISIBLE
                lifecycleScope.launch { loadEnglishSubtitle() }
                binding.persianSubtitleCheckbox.isChecked = false
            } else {
                if (binding.persianSubtitleCheckbox.isChecked == false) {
                    binding.txtSubtitle?.visibility = View.GONE
                }

            }
        }
        binding.btnSelectSubtitleColor.setOnClickListener {
            showColorPicker()
        }

        // Returning true consumes the touch, so the button gets no click. ACTION_DOWN replaces
        // actionsJob, and ACTION_UP or ACTION_CANCEL cancels it.
        binding.btnIncreaseSubtitleSize.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> actionsJob = lifecycleScope.launch { holdAction(0) }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> actionsJob?.cancel()
            }
            true
        }
        binding.btnDecreaseSubtitleSize.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> actionsJob = lifecycleScope.launch { holdAction(1) }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> actionsJob?.cancel()
            }
            true
        }
        binding.btnIncreaseSubtitleDiff.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> actionsJob = lifecycleScope.launch { holdAction(2) }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> actionsJob?.cancel()
            }
            true
        }
        binding.btnDecreaseSubtitleDiff.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> actionsJob = lifecycleScope.launch { holdAction(3) }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> actionsJob?.cancel()
            }
            true
        }

        // Text such as "-", "." or "s" on its own is typed partway through entering a number and
        // is skipped. Otherwise the "s" suffix is removed, and text that still does not parse
        // leaves subtitleDiff unchanged.
        binding.txtSubtitleDiff.onTextChanged {
            if (!it.isNullOrBlank() && it != "-" && it != "." && it != "s") {
                it.replace("s", "").toDoubleOrNull()?.let { diff -> subtitleDiff = diff }
            }
        }
        // Removes the "s" while the field is being edited and adds it back when focus leaves. Both
        // setText calls also go through onTextChanged, which removes the "s" again, so
        // subtitleDiff keeps its value.
        binding.txtSubtitleDiff.setOnFocusChangeListener { _, hasFocus ->
            binding.txtSubtitleDiff.setText(
                if (hasFocus)
                    binding.txtSubtitleDiff.text.toString().replace("s", "")
                else
                    binding.txtSubtitleDiff.text.toString() + "s"
            )
        }
        // findViewById returns null if the layout lacks the view; the ?.let then skips the
        // listener.
        binding.root.findViewById<ImageView>(R.id.btn_increase_screen)?.let {
            it.setOnClickListener { increaseBrightness() }
        }
        binding.root.findViewById<ImageView>(R.id.btn_decrease_screen)?.let {
            it.setOnClickListener { decreaseBrightness() }
        }
        // Periodically store the playback position and player settings
        lifecycleScope.launch {
            delay(500)
            while (true) {
                if (playerView.player?.isPlaying == true && fileId != null) {
                    editor.run {
                        // The position in milliseconds is stored as a string; initExo parses it
                        // back with toLong.
                        putString("played_$fileId", playerView.player?.currentPosition?.toString())
                        putInt("subtitle_size", subtitleSize)
                        putString("subtitle_diff_$fileId", subtitleDiff.toString())
                        putInt("screen_brightness", screenBrightness)
                        putInt("subtitle_color", subtitleColor)
                        apply()
                    }
                }
                delay(500)
            }
        }

        //error
        binding.icBackError.setOnClickListener { closeActivity() }
        binding.layoutTryAgain.setOnClickListener { retryPlayer() }
    }

    /**
     * An empty link shows a toast and returns before collecting. A null link, like a non-empty
     * one, goes on to collectSubtitleUri.
     */
    private suspend fun loadPersianSubtitle() {
        subtitleLink?.let { link ->
            if (link.isEmpty()) {
                Toast.makeText(this@PlayerActivity, "Failed to load Persian Subtitle!", Toast.LENGTH_SHORT).show()
                return
            }
        }
        collectSubtitleUri()
    }

    /**
     * Same rule as loadPersianSubtitle, but for the English link and collectEnglishSubtitleUri.
     */
    private suspend fun loadEnglishSubtitle() {
        englishSubtitleLink?.let { link ->
            if (link.isEmpty()) {
                Toast.makeText(this@PlayerActivity, "Failed to load English Subtitle!", Toast.LENGTH_SHORT).show()
                return
            }
        }
        collectEnglishSubtitleUri()
    }

    /**
     * Loops until actionsJob is cancelled by ACTION_UP or ACTION_CANCEL, with one step every 100
     * ms. Mode 0 raises and 1 lowers the subtitle size; 2 raises and 3 lowers subtitleDiff.
     * pressedTime counts ticks, so the step grows the longer the button is held.
     */
    suspend fun holdAction(mode: Int) {
        var pressedTime = 0
        when (mode) {
            0 -> {
                while (true) {
                    // The first matching range wins, so ticks 1 to 20 give 1, 21 to 25 give 2, 26
                    // to 30 give 3, 31 to 35 give 4, and later ticks give 5. A hold of 3 seconds
                    // is 30 ticks and grows the size by 20 + 10 + 15 = 45, less any steps cut off
                    // at 60.
                    pressedTime++
                    val incSize = when (pressedTime) {
                        in 1..10 -> 1
                        in 10..20 -> 1
                        in 20..25 -> 2
                        in 25..30 -> 3
                        in 30..35 -> 4
                        else -> 5
                    }
                    if (subtitleSize < 60) {
                        subtitleSize += incSize
                        binding.txtSubtitleSize.text = subtitleSize.toString()
                    }
                    updateSubtitleSize()
                    delay(100)
                }
            }

            1 -> {
                while (true) {
                    // Uses the same step ranges as mode 0.
                    pressedTime++
                    val incSize = when (pressedTime) {
                        in 1..10 -> 1
                        in 10..20 -> 1
                        in 20..25 -> 2
                        in 25..30 -> 3
                        in 30..35 -> 4
                        else -> 5
                    }
                    // The size is held at 1 or above, whatever the step.
                    if (subtitleSize > 1) {
                        subtitleSize = maxOf(1, subtitleSize - incSize)
                        binding.txtSubtitleSize.text = subtitleSize.toString()
                    }
                    updateSubtitleSize()
                    delay(100)
                }
            }

            2 -> {
                while (true) {
                    // With the first match winning, ticks 1 to 24 give 0.2, 25 to 30 give 0.5, 31
                    // to 35 give 2.0, and later ticks give 5.0. A 2 second hold is 20 ticks and
                    // shifts the delay by 20 × 0.2 = 4.0.
                    pressedTime++
                    val incSize = when (pressedTime) {
                        in 1..24 -> 0.2
                        in 25..30 -> 0.5
                        in 30..35 -> 2.0
                        else -> 5.0
                    }
                    subtitleDiff += incSize
                    // setText goes through onTextChanged, which parses the text back into the same
                    // subtitleDiff.
                    binding.txtSubtitleDiff.setText(subtitleDiff.toString())


                    delay(100)
                }
            }

            3 -> {
                while (true) {
                    // Uses the same step ranges as mode 2, but subtracts.
                    pressedTime++
                    val incSize = when (pressedTime) {
                        in 1..24 -> 0.2
                        in 25..30 -> 0.5
                        in 30..35 -> 2.0
                        else -> 5.0
                    }
                    subtitleDiff -= incSize
                    binding.txtSubtitleDiff.setText(subtitleDiff.toString())
                    delay(100)
                }
            }
        }
    }

    /**
     * Applies the mode for the current index, moves resizeMode one step forward in a cycle of
     * five, and returns the label for the mode just applied. For example, index 4 sets
     * FIXED_HEIGHT and wraps to 0. The final empty string is returned only for an index outside 0
     * to 4.
     */
    private fun applyResizeModeChanged(): String {
        when (resizeMode) {
            0 -> {
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                resizeMode = 1
                return "CROP"
            }

            1 -> {
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                resizeMode = 2
                return "FILL"
            }

            2 -> {
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                resizeMode = 3
                return "FIT"
            }

            3 -> {
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                resizeMode = 4
                return "FIXED WIDTH"
            }

            4 -> {
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                resizeMode = 0
                return "FIXED_HEIGHT"
            }
        }
        return ""
    }

    /**
     * true requests landscape and false requests portrait, overriding the sensor until another
     * orientation is requested.
     */
    private fun changeScreenOrientation(flag: Boolean = true) {
        requestedOrientation = if (flag) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private suspend fun refreshResize() {
    }

    /**
     * Flips screenLandscape after each request so that the next tap asks for the other
     * orientation.
     */
    private fun toggleScreenOrientation() {
        when (screenLandscape) {
            true -> {
                changeScreenOrientation(false)
                this.screenLandscape = false
            }

            false -> {
                changeScreenOrientation()
                this.screenLandscape = true
            }
        }
    }

    /**
     * Shows the label of the mode just applied.
     */
    private fun cycleResizeMode() {
        binding.txtScreenResizeMode.text = applyResizeModeChanged()
        // Stored only when the user picks a mode, so -1 keeps meaning that none was chosen.
        editor.putInt("player_resize_mode", resizeMode).apply()
        lifecycleScope.launch {
            refreshResize()
        }
    }

    /**
     * The icon changes to show the action that the next tap will perform. If no player exists yet,
     * only the icon changes.
     */
    private fun togglePlayPause() {
        if (playerView.player?.isPlaying == true) {
            playerView.player?.pause()
            icPlayPause.setImageResource(R.drawable.ic_play_rounded)
        } else {
            playerView.player?.play()
            icPlayPause.setImageResource(R.drawable.ic_rounded_pause)
        }
    }

    /**
     * The listener is given this activity.
     */
    private fun showColorPicker() {
        ColorDialog(this, SubtitleColorListener(this)).show()
    }

    /**
     * A step of 10 from 100 would pass 100, so the guard stops there. The window is updated even
     * when the value did not change.
     */
    private fun increaseBrightness() {
        if (screenBrightness < 100) {
            screenBrightness += 10
        }
        updateScreenBrightness()
    }

    /**
     * The guard keeps the value from going below 10.
     */
    private fun decreaseBrightness() {
        if (screenBrightness > 10) {
            screenBrightness -= 10
        }
        updateScreenBrightness()
    }

    /**
     * Starts playback either through the subtitle download or directly, then wires the subtitle
     * text dragging and the help icon. It is called from onCreate and again by retryPlayer after
     * the old player is released.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initPlayer() {
        // With a Persian link, SubtitleDownloadCollector downloads the subtitle and starts the
        // player once it is there. The cache file name is made unique with the current time.
        if (subtitleLink?.isNotEmpty() == true) {
            val subtitleUri = System.currentTimeMillis().toString() + ".srt"
            // The full path in the app cache directory where the downloaded subtitle is written.
            val subtitleFile = cacheDir.path + "/" + subtitleUri
            subtitleUriJob = lifecycleScope.launch {
                viewModel.subtitleUri.collect(SubtitleDownloadCollector(this@PlayerActivity, subtitleUri, subtitleFile))
            }
        } else {
            // Without a Persian link, the error layout is hidden and playback starts at once with
            // no subtitle loaded.
            binding.errorLayout.visibility = View.GONE
            binding.content.visibility = View.VISIBLE
            initExo(null, null)
        }
        // Dragging moves the subtitle text vertically. Returning true consumes every touch on it.
        binding.txtSubtitle.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    v.y
                    event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Uses the finger's raw screen Y as the view's y, so the top of the text
                    // follows the finger.
                    v.y = event.rawY
                }
            }
            true
        }

        // Opens the explanation dialog for the subtitle delay setting.
        binding.icQuSyncSubtitle.setOnClickListener {
            showSubtitleDelayHelp()
        }
    }

    private fun updateScreenBrightness() {
        // Maps the 10..100 setting onto the window's 0..1 brightness by dividing by 100. For
        // example, 100 gives 1.0 and 10 gives 0.1.
        val screenBright = screenBrightness.toFloat() / 100
        // The attributes are assigned back to the window, which applies the new brightness.
        val lp = window.attributes
        lp.screenBrightness = screenBright
        window.attributes = lp
    }

    internal fun updateSubtitleColor(color: Int) {
        binding.txtSubtitle?.setTextColor(color)
    }

    /**
     * TextView.setTextSize(float) treats the value as sp.
     */
    fun updateSubtitleSize() {
        binding.txtSubtitle?.textSize = subtitleSize.toFloat()
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * Cancelling subtitleUriJob first stops the earlier subtitleUri collection before initPlayer
     * starts a new one, and the old player is released before a new one is built.
     */
    private fun retryPlayer() {
        subtitleUriJob?.cancel()
        playerView.player?.release()
        playerView.player = null
        initPlayer()
    }

    /**
     * Shows a warning dialog with fixed explanatory text, an empty title and a single confirm
     * button that dismisses it.
     */
    private fun showSubtitleDelayHelp() {
        SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).apply {
            setTitleText("")
            setContentText("\u0627\u06af\u0631 \u0645\u062a\u0646 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0632\u0648\u062f\u062a\u0631 \u0627\u0632 \u0645\u062d\u0644 \u0627\u0635\u0644\u06cc \u0627\u0634 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f \u0628\u0627\u06cc\u062f \u0632\u0645\u0627\u0646 \u0622\u0646 \u0631\u0627 \u0628\u0647 \u0633\u0645\u062a \u0645\u062b\u0628\u062a \u062c\u0627\u0628\u062c\u0627 \u06a9\u0646\u06cc\u062f \u0627\u0645\u0627 \u0627\u06af\u0631 \u0645\u062a\u0646 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u062f\u06cc\u0631\u062a\u0631 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f \u0628\u0627\u06cc\u062f \u0622\u0646 \u0631\u0627 \u0628\u0647 \u0633\u0645\u062a \u0645\u0646\u0641\u06cc \u062c\u0627\u0628\u062c\u0627 \u06a9\u0646\u06cc\u062f. \u0645\u062b\u0644\u0627 \u0627\u06af\u0631 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u06f3 \u062b\u0627\u0646\u06cc\u0647 \u062f\u06cc\u0631\u062a\u0631 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f \u0628\u0627\u06cc\u062f \u0632\u0645\u0627\u0646 \u0631\u0627 \u0631\u0648\u06cc \u0639\u062f\u062f ( \u0645\u0646\u0641\u06cc \u06f3 ) \u062a\u0646\u0638\u06cc\u0645 \u06a9\u0646\u06cc\u062f.")
            setConfirmText("\u0628\u0627\u0634\u0647")
            setConfirmClickListener { it.dismiss() }
            showCancelButton(false)
            show()
        }
    }

    /**
     * A local subtitle file takes priority over subtitleFile_net; if both are null, no subtitle is
     * parsed. After that it shows playerLoading and builds the player inside lifecycleScope.
     */
    fun initExo(subtitleFile: Uri? = null, subtitleFile_net: Uri? = null) {
        subtitleFile?.let { file ->
            changeSubtitle(file)
        } ?: run {
            subtitleFile_net ?: return@run
            changeSubtitle(subtitleFile_net)
        }

        // With no saved position, playback starts at 0 ms.
        val lastPlayedDuration = shared.getString("played_$fileId", null)?.toLong() ?: 0L
        playerLoading = LoadingDialog(this, true).apply {
                show()
        }
        // Allows redirects between http and https while fetching the movie.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        val dataSourceFactory = DefaultDataSource.Factory(this, httpDataSourceFactory)
        lifecycleScope.launch {
            // Movie reads go through the cache. FLAG_IGNORE_CACHE_ON_ERROR makes the data source
            // bypass the cache after any cache error instead of failing the read.
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
            // Seek forward moves by 10 s and seek back by 5 s.
            ExoPlayer.Builder(this@PlayerActivity)
                .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory, DefaultExtractorsFactory()))
                .setSeekForwardIncrementMs(10000L)
                .setSeekBackIncrementMs(5000L)
                .build()
                .also { exoPlayer ->
                    playerView.player = exoPlayer
                    val mediaItem = MediaItem.Builder().setUri(movieLink).build()
                    // The progressive source built on the cache factory is set directly, so the
                    // DefaultMediaSourceFactory given to the builder is not used for this item.
                    val mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                        .createMediaSource(mediaItem)
                    // Starts at the saved position, in milliseconds.
                    exoPlayer.setMediaSource(mediaSource, lastPlayedDuration)
                    with(playerView) {
                        // The player's own subtitle view is hidden; txtSubtitle is the view styled
                        // by the size and color settings.
                        subtitleView?.visibility = View.GONE
                        // The listener is given both the player and this activity.
                        player?.addListener(PlayerEventListener(exoPlayer, this@PlayerActivity))
                    }
                    // prepare begins loading; playback itself is started through onResume or the
                    // play button.
                    exoPlayer.prepare()
                }
        }
    }

    /**
     * Asks the view model to parse the file at this URI, then replaces any earlier collection of
     * viewModel.subtitles so that only one collector applies cues.
     */
    fun changeSubtitle(subtitleUri: Uri) {
        viewModel.parseSrt(subtitleUri.toString())
        subtitleJob?.cancel()
        subtitleJob = lifecycleScope.launch {
            viewModel.subtitles.collect(ChangeSubtitleCollector(this@PlayerActivity))
        }
    }

    /**
     * Opens the subtitle drawer from the start edge if it is closed and closes it if it is open.
     */
    private fun toggleDrawer() {
        binding.drawerLayout.run {
            val isOpen = isDrawerOpen(Gravity.START)
            if (isOpen) {
                closeDrawer(Gravity.START)
            } else {
                openDrawer(Gravity.START)
            }
        }
    }

    /**
     * Stops and releases the player so that it frees its decoders and network resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerView.player?.pause()
        playerView.player?.stop()
        playerView.player?.release()
    }

    /**
     * Pauses on every pause, for example when another activity covers this one.
     */
    override fun onPause() {
        super.onPause()
        playerView.player?.pause()
    }

    /**
     * Calls play on every resume, including the first one after onCreate. When no player has been
     * built yet, the call does nothing.
     */
    override fun onResume() {
        super.onResume()
        playerView.player?.play()
    }

    /**
     * The flags are set again each time the window regains focus, so the status and navigation
     * bars are hidden again after dialogs or other windows.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // Immersive sticky mode keeps the navigation bar hidden
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }
}
