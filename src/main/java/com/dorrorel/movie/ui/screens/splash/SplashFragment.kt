/*
 * Runs the splash screen. It deletes leftover update and extracted-APK files, clears Glide caches
 * about once a week, then requests app info and, for an authenticated user, login and home data
 * through the activity-shared SplashViewModel, going to the main or login screen once
 * allDataReceived() holds. Separate coroutines collect the same flows (appInfo, login, home), and
 * each one reacts to its own states. If the app-info request fails, a WebView page load checks
 * connectivity. When it loads, loadBaseUrl fetches a new encoded base URL, stores it, reloads Koin
 * modules and retries. Otherwise the try-again layout appears.
 */
package com.dorrorel.movie.ui.screens.splash

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.App
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.Code
import com.dorrorel.movie.databinding.FragmentSplashBinding
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.account.decodeUrl
import com.dorrorel.movie.ui.screens.auth.AuthViewModel
import com.dorrorel.movie.ui.screens.domain_filter.FilterResolveActivity
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.bumptech.glide.Glide
import io.ktor.client.HttpClient
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.request.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.context.loadKoinModules
import java.io.File

class SplashFragment :Fragment() {
    lateinit var binding: FragmentSplashBinding

    /**
     * authViewModel is scoped to this fragment through viewModels(), while splashViewModel comes
     * from Koin's sharedViewModel and is scoped to the host activity.
     */
    internal val authViewModel: AuthViewModel by viewModels()
    internal val splashViewModel: SplashViewModel by sharedViewModel()
    private val sharedPreferences: SharedPreferences by inject()
    internal val editor: SharedPreferences.Editor by inject()

    /**
     * Stops more than one connection snackbar per attempt. The try-again click resets it.
     */
    internal var connectionSnackShown = false
    /**
     * Set to true only by the WebView's onReceivedError and reset before each probe load, so
     * onPageFinished can tell whether the probe page failed.
     */
    private var googleError = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.txtAppVersion.text = requireActivity().getString(R.string.app_version) + ": 2.8"

        lifecycleScope.launch {

            splashViewModel.login.collect {
                if (it?.state == ResultState.Success) {
                    // A successful login response whose ok is false leads to logout and a move to
                    // the login screen with login_again=true. A null result is ignored.
                    if (it.result != null && !it.result.ok) {
                        authViewModel.logout()
                        authViewModel.authenticated = false
                        val bundle = Bundle().apply { putBoolean("login_again", true) }
                        findNavController().navigate(
                            R.id.action_splashFragment_to_loginFragment,
                            bundle
                        )
                    }
                }
            }
        }


        lifecycleScope.launch {
            sendRequests()
        }

        // Only direct children are deleted. File.delete fails on non-empty subdirectories, so
        // nested content would stay.
        var cacheUpdatesDir = File(requireContext().cacheDir.path + "/updates")
        if (cacheUpdatesDir.exists()) {
            cacheUpdatesDir.listFiles()?.forEach {
                it?.delete()
            }
        }


        var cacheApkDir = File(requireContext().cacheDir.path + "/ExtractedApk")
        if (cacheApkDir.exists()) {
            cacheApkDir.listFiles()?.forEach {
                it?.delete()
            }
        } else {
            Log.e("tag", "ExtractedApk dose not exist")
        }


        // The stored value is in seconds, and 0 means it was never recorded. A first launch only
        // records the time. For example, a value of 1,000,000 and a current time of 1,604,800
        // gives exactly 604,800, so the caches are cleared and the time is stored again.
        val last_clear_cache = sharedPreferences.getLong("last_clear_cache", 0)
        if (last_clear_cache != 0.toLong()) {
            // 604800 seconds: 7 days
            if ((System.currentTimeMillis() / 1000L) - last_clear_cache >= 604800L) {
                // Glide requires clearMemory on the main thread and clearDiskCache off it, which
                // is why two dispatchers are used.
                lifecycleScope.launch(Dispatchers.Main) {
                    Glide.get(requireContext()).clearMemory()
                }
                lifecycleScope.launch(Dispatchers.IO) {
                    Glide.get(requireContext()).clearDiskCache()
                }
                Log.e("tag", "clear cache")
                editor.putLong("last_clear_cache", System.currentTimeMillis() / 1000L)
                editor.apply()
            }
        } else {
            editor.putLong("last_clear_cache", System.currentTimeMillis() / 1000L)
            editor.apply()
        }


        lifecycleScope.launch {
            splashViewModel.appInfo.collect {
                // Loading and exception states are ignored here. Failures are handled by the probe
                // collector below.
                if (it?.state != ResultState.Success)
                    return@collect

                // When the server reports online == false, the dialog's buttons both close the
                // whole task through finishAffinity, so the app cannot go further.
                if (it.result != null && !it.result.online) {
                    showDialog(
                        it.result.offlineMessage,
                        "توجه",
                        "باشه",
                        "",
                        R.drawable.ic_warn,
                        { dialog -> dialog.dismiss(); (requireActivity()).finishAffinity() },
                        { dialog -> dialog.dismiss(); (requireActivity()).finishAffinity() },
                        false
                    )
                    return@collect
                }

                // Navigation waits until the view model reports that every request has finished.
                // The authenticated flag then picks main or login.
                if (splashViewModel.allDataReceived()) {
                    if (authViewModel.authenticated)
                        findNavController().navigate(R.id.action_splashFragment_to_mainFragment)
                    else
                        findNavController().navigate(R.id.action_splashFragment_to_loginFragment)
                }
            }
        }


        lifecycleScope.launch {
            splashViewModel.appInfo.collect {
                // A failed app-info request starts the WebView probe. googleError is cleared first
                // so a stale failure does not decide the result.
                if (it?.state == ResultState.Exception) {
                    googleError = false
                    binding.webView.loadUrl("https://" + "google.com")
                } else if (it?.state == ResultState.Success) {

                    val url = "https://" + it.result?.LA?.decodeUrl() + "/APP/"

                    editor.putString("base_url", url)

                    // Only an explicit false changes download_type. True or null leaves the
                    // earlier value unchanged.
                    if (it.result?.externalDownload == false) {
                        editor.putString("download_type", "local_downloader")
                    }

                    editor.apply()
                }
            }
        }


        lifecycleScope.launch {

            splashViewModel.login.collect {
                if (it?.state == ResultState.Exception) {
                    showErrorState()
                }
            }
        }

        lifecycleScope.launch {

            splashViewModel.home.collect {
                if (it?.state == ResultState.Exception) {
                    showErrorState()
                }
            }
        }


        // onPageFinished also runs after a failed load, so googleError is what tells success from
        // failure.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (googleError) {
                    if (!connectionSnackShown) {
                        showConnectionSnackIfOffline()
                        connectionSnackShown = true
                    }
                    binding.loadingIndicator.visibility = View.GONE
                    binding.layoutTryAgain.visibility = View.VISIBLE
                } else {
                    // On a successful probe, loadBaseUrl does network I/O, so it runs on the IO
                    // dispatcher.
                    lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            loadBaseUrl()
                        }
                    }
                }
                try {
                    super.onPageFinished(view, url)
                } catch (e: Throwable) {

                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                googleError = true
                super.onReceivedError(view, request, error)
            }
        }

        // Resets the snackbar guard and shows the loader again before the requests are re-sent.
        binding.layoutTryAgain.setOnClickListener {
            connectionSnackShown = false
            binding.layoutTryAgain.visibility = View.GONE
            binding.loadingIndicator.visibility = View.VISIBLE
            lifecycleScope.launch { sendRequests() }
        }
    }

    private fun showErrorState() {
        if (!connectionSnackShown) {
            showConnectionSnackIfOffline()
            connectionSnackShown = true
        }
        binding.loadingIndicator.visibility = View.GONE
        binding.layoutTryAgain.visibility = View.VISIBLE
    }

    /**
     * Shows the snackbar unless the latest appInfo result says online is false. That case already
     * has its own dialog. A null appInfo or result still shows it.
     */
    private fun showConnectionSnackIfOffline() {
        val appInfo = splashViewModel.appInfo.value
        if (appInfo?.result?.online != false) {
            showConnectionSnack()
        }
    }

    /**
     * Fetches a Code from TEST_BASE_URL + "/FC" with a short-lived Ktor client using Gson and
     * turns its decoded code into a base URL. A new URL is saved, Koin modules are reloaded and
     * the requests are sent again.
     */
    private suspend fun loadBaseUrl() {
        val client = HttpClient {
            install(JsonFeature) {
                serializer = GsonSerializer()
            }
        }
        // Network and parsing errors become a failed Result, so the client is closed on both
        // paths.
        val result = runCatching {
            val url = Constants.TEST_BASE_URL + "/FC"
            client.get<Code>(url)
        }
        client.close()

        result.onSuccess {
            val code = it.code
            val url = "https://${code.decodeUrl()}/APP/"
            // If the decoded URL equals the current BASE_URL, no new domain is available and the
            // server dialog is shown. runCatching absorbs failures such as a detached fragment or
            // a host that is not MainActivity.
            if(Constants.BASE_URL == url) {
                withContext(Dispatchers.Main) {
                    runCatching {
                        (requireActivity() as MainActivity).showServerDialog()
                    }
                }
            } else {
                // The URL is saved to preferences and set on Constants before Koin reloads
                // appModule, so the definitions created again see the new address.
                editor.putString("base_url",url)
                Constants.setBaseUrl(url)
                editor.apply()
                loadKoinModules((requireActivity().application as App).appModule)
                sendRequests()
            }
        }
        // On failure the try-again layout is shown, and FilterResolveActivity is opened unless the
        // domain was already changed through a deeplink.
        if (result.isFailure) {
            withContext(Dispatchers.Main) {
                binding.loadingIndicator.visibility = View.GONE
                binding.layoutTryAgain.visibility = View.VISIBLE
            }
            if (!Constants.DOMAIN_CHANGED_FROM_DEEPLINK) {
                requireActivity().startActivity(Intent(requireActivity(),FilterResolveActivity::class.java))
            }
        }
    }

    /**
     * Returns at once, because the work runs in a new coroutine on lifecycleScope. It requests app
     * info, and on each Success emission from appInfo while authenticated it starts login and
     * home-data requests. Each call adds another appInfo collector.
     */
    suspend fun sendRequests() {
        lifecycleScope.launch {
            splashViewModel.getAppInfo()
            splashViewModel.appInfo.collect {
                if (it?.state == ResultState.Success) {
                    if (authViewModel.authenticated) {
                        splashViewModel.login(this@SplashFragment)
                        splashViewModel.getHomeData()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is assigned here, before onViewCreated reads it.
        binding = FragmentSplashBinding.inflate(inflater, container, false)
        return binding.root
    }
}
