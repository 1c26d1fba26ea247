/*
 * Hosts the app's navigation graph and turns incoming intents into navigation. onCreate and
 * onNewIntent both pass their intent to handleDeeplink, which reads the last two path segments of
 * the intent data and an optional to_downloader extra, then opens the matching screen once
 * splashViewModel reports its data loaded. An activate link instead fetches info.php from a new
 * server address and, when the returned code matches, stores that address as the base URL.
 * onCreate also boots the download system behind a loading dialog, requests notification
 * permission and removes old error logs. Later resumes refresh app info and the login session
 * while the main screen is showing.
 */
package com.dorrorel.movie

import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.dorrorel.movie.data.model.AppInfo
import com.dorrorel.movie.databinding.ActivityMainBinding
import com.dorrorel.movie.service.DownloadManagerNotification
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.dialogs.MessageDialog
import com.dorrorel.movie.ui.screens.account.decodeUrl
import com.dorrorel.movie.ui.screens.auth.AuthViewModel
import com.dorrorel.movie.ui.screens.downloader.DownloadViewModel
import com.dorrorel.movie.ui.screens.search.SearchViewModel
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.ui.screens.web.navigateToWeb
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.FirebaseNotificationHelper
import com.dorrorel.movie.utils.decode
import com.dorrorel.movie.utils.downloader.AlmasMovieDownloadSystem
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.firebase.analytics.FirebaseAnalytics
import io.ktor.client.HttpClient
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.request.get
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent

class MainActivity : AppCompatActivity(), KoinComponent {

    lateinit var binding: ActivityMainBinding
    lateinit var navController: NavController
    /**
     * Public flag cleared on every pause; nothing in this class sets it to true or reads it.
     */
    var updateDialogShowed = false
    /**
     * True until the first onResume, which only clears it, so the refresh work in onResume starts
     * from the second resume on.
     */
    var firstLaunch = true

    private val splashViewModel: SplashViewModel by viewModel()
    private val searchViewModel: SearchViewModel by viewModel()
    private val authViewModel: AuthViewModel by viewModels()
    /**
     * Shared preferences editor from Koin; the activate flow writes the new base URL through it
     * under the key base_url.
     */
    private val editor: SharedPreferences.Editor by inject()
    private val downloadConfig: PRDownloaderConfig by inject()
    private val downloadViewModel: DownloadViewModel by viewModels()
    /**
     * Booted in onCreate; its booted flow controls when the loading dialog closes and when the
     * download listeners are set up.
     */
    private val downloadSystem: AlmasMovieDownloadSystem by inject()

    /**
     * Runs for every intent the activity receives and needs navController assigned first. It has
     * three independent parts: segment-based links inside the try, the to_downloader extra, and a
     * coroutine that matches the last path segment against fixed page names.
     */
    private fun handleDeeplink(intent: Intent?) {

        try {
            // For data ending in /movie/abc, link is movie and encrypted is abc. A null data
            // becomes the text null, a single segment, so data[size - 2] throws and the empty
            // catch skips the rest of this block.
            val data = intent?.data.toString().split("/")
            val link = data[data.size - 2]
            val encrypted = data.last()
            val details =
                encrypted.decode()
            // Segment links, activate included, are ignored while the login or register screen is
            // showing.
            if (navController.currentDestination?.id != R.id.loginFragment
                && navController.currentDestination?.id != R.id.registerFragment
            ) {
                lifecycleScope.launch {
                    // If the splash data is not all received, the link is dropped rather than
                    // retried.
                    if (!splashViewModel.allDataReceived()) return@launch
                    delay(200)
                    when (link) {
                        "series", "movie" -> {
                            // Movie and series links carry two values separated by ~. The first is
                            // sent as imdb_id and the last as post_id, with link itself as
                            // post_type; any other count of parts drops the link.
                            val splt = details.split("~")
                            if (splt.size != 2) return@launch
                            val bundle = Bundle()
                            bundle.putString("imdb_id", splt.first())
                            bundle.putString("post_type", link)
                            bundle.putString("post_id", splt.last())
                            // runCatching swallows a navigate failure, for example when the
                            // destination has moved off mainFragment during the wait and the
                            // action is not valid from there.
                            runCatching {
                            findNavController().navigate(
                                R.id.action_mainFragment_to_movieFragment,
                                bundle,
                                null,

                                )
                            }
                        }
                        "lists" -> {
                            val bundle = Bundle()
                            // Lists and user links pass the decoded value unchanged, as list_id or
                            // invite_code.
                            bundle.putString("list_id", details)
                            runCatching {
                            findNavController().navigate(
                                R.id.action_mainFragment_to_bookmarkFragment,
                                bundle,
                                null,
                            )
                            }

                        }

                        "user" -> {
                            val bundle = Bundle()
                            bundle.putString("invite_code", details)
                            runCatching {
                            findNavController().navigate(
                                R.id.action_mainFragment_to_profileFragment,
                                bundle,
                                null,
                            )
                            }
                        }
                    }

                }

                lifecycleScope.launch {
                    if (link == "activate") {
                        val newBaseUrl = "https://${encrypted.decodeUrl()}/APP/"
                        Toast.makeText(
                            this@MainActivity,
                            "درحال بررسی کد فعالسازی، لطفا صبر کنید...",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The request runs on the IO dispatcher; each branch switches back to Main
                        // before touching Toast, the editor or Constants.
                        withContext(Dispatchers.IO) {
                            runCatching {
                                // A fresh client is built for this one request and closed by use
                                // once the body is read; Gson parses the JSON into AppInfo.
                                val client = HttpClient {
                                    install(JsonFeature) {
                                        serializer = GsonSerializer()
                                    }
                                }
                                client.use { it.get<AppInfo?>(newBaseUrl + "info.php") }
                            }.onSuccess { appInfo ->
                                if (appInfo != null) {
                                    Log.e("tag", newBaseUrl)
                                    //code is valid, change base url
                                    val card = encrypted.decodeUrl()
                                    // The new address is accepted only when the decoded LA field
                                    // of the response equals the decoded link segment. A null
                                    // body, a mismatch, and any request or parse failure all end
                                    // in the same toast.
                                    if (appInfo.LA.decodeUrl() == card) {

                                        withContext(Dispatchers.Main) {
                                            // Sets the flag, switches the in-memory base URL and
                                            // persists it under base_url; apply writes the
                                            // preference asynchronously.
                                            Constants.DOMAIN_CHANGED_FROM_DEEPLINK = true
                                            Constants.setBaseUrl(newBaseUrl)
                                            editor.putString("base_url", newBaseUrl)
                                            editor.apply()
                                            Toast.makeText(
                                                this@MainActivity,
                                                "عملیات فعالسازی انجام شد.",
                                                Toast.LENGTH_SHORT
                                            ).show()

                                        }
                                    } else {
                                        Log.e("tag", "log 3")
                                        withContext(Dispatchers.Main) {

                                            Toast.makeText(
                                                this@MainActivity,
                                                "کد فعالسازی قدیمی یا نامعتبر است. لطفا کد فعالسازی را از منابع معرفی شده در اپلیکیشن کپی کنید.",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                } else {
                                    Log.e("tag", "log 2")
                                    withContext(Dispatchers.Main) {

                                        Toast.makeText(
                                            this@MainActivity,
                                            "کد فعالسازی قدیمی یا نامعتبر است. لطفا کد فعالسازی را از منابع معرفی شده در اپلیکیشن کپی کنید.",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }.onFailure {
                                Log.e("tag", "log 1")
                                withContext(Dispatchers.Main) {

                                    Toast.makeText(
                                        this@MainActivity,
                                        "کد فعالسازی قدیمی یا نامعتبر است. لطفا کد فعالسازی را از منابع معرفی شده در اپلیکیشن کپی کنید.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }

                    }
                }
            }


        } catch (e: Exception) {
        }

        // Read outside the try, so it still runs when path parsing failed; a missing extra or a
        // null intent both count as false.
        val goToDownloader = intent?.extras?.getBoolean("to_downloader", false) ?: false

        if (goToDownloader) {
            // Navigates at once, without waiting for splash data, and only from mainFragment;
            // elsewhere the extra is ignored.
            if (navController.currentDestination?.id == R.id.mainFragment)
                navController.navigate(
                    R.id.action_mainFragment_to_downloaderFragment,
                    null,
                    null
                )
        }

        //navigate by the last path segment of the intent data
        lifecycleScope.launch {
            if (!splashViewModel.allDataReceived()) return@launch
            delay(200)
            if (navController.currentDestination?.id == R.id.mainFragment) {
                // Only the last segment is used, so any data ending in /packs opens the subscribe
                // screen. A null intent or null data gives null, which matches nothing.
                val path = intent?.data?.toString()?.split("/")?.last()

                // For faq and news, APP/ is removed from the base URL and blog/faq/ or blog/news/
                // is appended, so a base URL ending in /APP/ yields the same host with the blog
                // page at its root.
                when (path) {

                    "packs" ->
                        findNavController().navigate(
                            R.id.action_mainFragment_to_subscribeFragment,
                            null,
                            null
                        )

                    "lottery" ->
                        findNavController().navigate(
                            R.id.action_mainFragment_to_lotteryFragment,
                            null,
                            null
                        )

                    "donate" ->
                        findNavController().navigate(
                            R.id.action_mainFragment_to_donateFragment,
                            null,
                            null
                        )

                    "faq" -> this@MainActivity.navigateToWeb(
                        Constants.BASE_URL.replace("APP/", "") + "blog/faq/",
                        findNavController()
                    )
                    "news" -> this@MainActivity.navigateToWeb(
                        Constants.BASE_URL.replace("APP/", "") + "blog/news/",
                        findNavController()
                    )


                }

            }

        }


    }


    /**
     * Deletes each file whose name starts with error_log in that fixed download folder. listFiles
     * returns null when the folder is missing or unreadable, and then nothing is deleted; delete
     * results are not checked.
     */
    fun deleteLogs() {
        val files = File("/storage/emulated/0/Download/AlmasMovie").listFiles()
        files?.forEach {
            if (it.name.startsWith("error_log"))
                it.delete()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated and set as content before anything looks up the nav host
        // fragment inside it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DownloadManagerNotification.initNotificationChannel(this)
        // Called from onCreate because registerForActivityResult must be registered before the
        // activity reaches STARTED.
        grantNotificationPermission()
        deleteLogs()
        // The loading dialog stays up until the download system reports booted. Boot and the
        // collector run in separate coroutines, so the collector is listening while boot runs.
        val dialog = LoadingDialog(this)
        dialog.show()
        lifecycleScope.launch {
            downloadSystem.boot()
        }

        lifecycleScope.launch {
            // Each true value from booted dismisses the dialog and calls initListeners again, with
            // a callback that shows the given text as a toast; false values are ignored.
            downloadSystem.booted.collect {
                if (it) {
                    dialog.dismiss()
                    println("downloader booted")
                    downloadViewModel.initListeners(
                        {
                            Toast.makeText(
                                this@MainActivity,
                                it,
                                Toast.LENGTH_SHORT
                            ).show()
                        }, lifecycleScope
                    )
                }
            }
        }

        //initialise the downloader components from the injected config
        PRDownloader.initialize(applicationContext, downloadConfig)
        // navController must be assigned before handleDeeplink, whose downloader check reads it
        // outside the try block.
        navController = findNavController()

        //handle deeplink
        handleDeeplink(intent)


        with(FirebaseNotificationHelper) { createNotificationChannel() }
        // Called only for its side effect; the returned instance is not kept.
        FirebaseAnalytics.getInstance(this)

    }

    /**
     * Looks the controller up from the NavHostFragment in R.id.navigation on each call. The cast
     * throws if that fragment is absent, so this only works after setContentView.
     */
    private fun findNavController(): NavController {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navigation) as NavHostFragment
        return navHostFragment.navController

    }

    /**
     * The permission result is ignored. The request is made only while POST_NOTIFICATIONS is not
     * granted, so once the user allows it, later creates do not prompt again.
     */
    fun grantNotificationPermission() {
        val requestPermissionLauncher =
            this.registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) {
                // result is ignored
            }
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
    }


    override fun onDestroy() {
        super.onDestroy()
        //Cancel notification
        runCatching {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Cancels the notification with id 1005 when the activity is destroyed; runCatching
            // hides any failure from the system service lookup or the cast.
            notificationManager.cancel(1005)
        }
    }

    override fun onNewIntent(intent: Intent) {


        // The new intent is handled before super. setIntent is not called, so the activity's
        // intent property still holds the one it was created with.
        handleDeeplink(intent)

        super.onNewIntent(intent)
    }

    override fun onPause() {
        updateDialogShowed = false
        super.onPause()
    }

    override fun onResume() {

        if (firstLaunch) {
            firstLaunch = false
        } else
            lifecycleScope.launch {
                // From the second resume on, and only on mainFragment with splash data loaded, app
                // info is fetched again. Home data and login are refreshed only when authViewModel
                // reports authenticated.
                if (!splashViewModel.allDataReceived()) return@launch
                if (navController.currentDestination?.id == R.id.mainFragment) {
                    splashViewModel.getAppInfo()
                    if(authViewModel.authenticated){
                        splashViewModel.getHomeData()
                        splashViewModel.login(
                            activity = this@MainActivity
                        ) {
                            // The trailing lambda given to login logs out and, if still on
                            // mainFragment, opens login with login_again set to true.
                            authViewModel.logout()

                            if (navController.currentDestination?.id == R.id.mainFragment) {
                                val b = Bundle()
                                b.putBoolean("login_again", true)
                                navController.navigate(
                                    R.id.action_mainFragment_to_loginFragment,
                                    b,
                                    null
                                )
                            }
                        }
                    }

                }
            }
        super.onResume()
    }

    /**
     * Both buttons dismiss the dialog and call finishAffinity, which closes every activity in the
     * task. The dialog is passed cancellable = false.
     */
    fun showServerDialog() {
        MessageDialog(
            this,
            "درحال حاضر سرور اپلیکیشن در دسترس نیست. لطفا مدتی بعد مجددا تلاش کنید.",
            "توجه",
            "باشه",
            "",
            R.drawable.ic_warn,
            {
                it.dismiss()
                runCatching {
                   this@MainActivity.finishAffinity()
                }

            },
            {
                it.dismiss()
                runCatching {
                    this@MainActivity.finishAffinity()
                }
            }, cancellable = false
        ).show()

    }

}
