/*
 * Hosts the app's main screen: a child navigation graph driven by a bottom bar, an end-side drawer
 * of shortcuts, and an action bar that swaps to a search field. onViewCreated wires everything: it
 * takes the inner NavController from the child NavHostFragment, binds the bottom bar, and starts
 * collectors on the splash view model's flows. Those collectors fetch missing data and show the
 * update dialog once per activity. It then installs back-press handling, the search and filter
 * listeners, and a one-time messaging topic subscription. Drawer shortcuts navigate through the
 * activity's controller, while the bottom bar, back press and search-back use the inner
 * navController.
 */
package com.dorrorel.movie.ui.screens.main

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.makeLocator
import com.dorrorel.movie.data.model.navigateToMovie
import com.dorrorel.movie.databinding.FragmentMainBinding
import com.dorrorel.movie.ui.dialogs.DownloadDialog
import com.dorrorel.movie.ui.dialogs.FilterBottomSheet
import com.dorrorel.movie.ui.dialogs.UpdateDialog
import com.dorrorel.movie.ui.screens.auth.AuthViewModel
import com.dorrorel.movie.ui.screens.search.SearchViewModel
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.ui.screens.web.navigateToWeb
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.onTypingFinished
import com.dorrorel.movie.utils.showKeyboard
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MainFragment : Fragment() {

    //region Variables
    internal val searchViewModel: SearchViewModel by sharedViewModel()
    private val sharedPreferences: SharedPreferences by inject()
    /**
     * Inner controller of the child NavHostFragment, assigned in onViewCreated before
     * setupBottomBar reads it; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController
    internal val splashViewModel: SplashViewModel by sharedViewModel()
    /**
     * Unlike the two shared view models, this one is scoped to this fragment.
     */
    internal val authViewModel: AuthViewModel by viewModels()
    /**
     * Last choices made in FilterBottomSheet, passed back as its initial state next time;
     * hideSearch resets both to true.
     */
    var latestMovieFilter: Boolean = true
    var latestSerialFilter: Boolean = true
    lateinit var binding: FragmentMainBinding
    private var drawerOpen = false
    /**
     * True only during the 2-second window after a first back press on home; a second press inside
     * that window exits.
     */
    var backPressed: Boolean = false
    /**
     * Kept so a newly built update dialog can dismiss the previous one first.
     */
    var updateDialog: UpdateDialog? = null
    //endregion

    //region Drawer
    private fun setupDrawer() {

        //Set drawer Listeners
        binding.layoutUserLists.setOnClickListener {
            // Drawer items use the activity-level controller from the private findNavController,
            // not the inner navController.
            findNavController().navigate(R.id.main_to_users_list)
        }
        binding.layoutDownloader.setOnClickListener {
            findNavController().navigate(R.id.action_mainFragment_to_downloaderFragment)
        }
        binding.layoutShareApp.setOnClickListener {
            shareApplication()
        }

        // The list shortcuts all go through navigateToMovie and differ only in the arguments given
        // to makeLocator.
        binding.layoutAllMovies.setOnClickListener {
            navigateToMovie(
                makeLocator(goto = "posterList", list = "custom", listName = "allMovies")
            )
        }
        binding.layoutAllSeries.setOnClickListener {
            navigateToMovie(
                makeLocator(goto = "posterList", list = "custom", listName = "allSeries")
            )
        }
        binding.layoutSuggest.setOnClickListener {

            navigateToMovie(
                makeLocator(goto = "textList", list = "taxonomy", taxonomySlug = "suggestedlists")
            )

        }
        binding.layoutCollections.setOnClickListener {
            navigateToMovie(
                makeLocator(goto = "textList", list = "taxonomy", taxonomySlug = "collection")
            )
        }
        binding.layoutCountry.setOnClickListener {
            findNavController().navigate(R.id.countryFragment)
        }
        binding.layoutStreams.setOnClickListener {
            navigateToMovie(
                makeLocator(goto = "textList", list = "taxonomy", taxonomySlug = "network")
            )
        }
        binding.layoutBests.setOnClickListener {
            findNavController().navigate(R.id.action_mainFragment_to_bestsFragment)
        }
        binding.layoutRequestMovie.setOnClickListener {
            findNavController().navigate(R.id.action_mainFragment_to_requestMovieFragment)
        }
        binding.layoutContactUs.setOnClickListener {
            findNavController().navigate(R.id.action_mainFragment_to_contactFragment)

        }
        binding.layoutHelp.setOnClickListener {
            // Every "APP/" occurrence is removed from BASE_URL before "blog/help/" is appended, so
            // the page resolves outside the APP path.
            navigateToWeb(
                Constants.BASE_URL.replace(
                    "APP/", ""
                ) + "blog/help/", findNavController()
            )
        }
        binding.layoutNews.setOnClickListener {
            navigateToWeb(
                Constants.BASE_URL.replace(
                    "APP/", ""
                ) + "blog/news/", findNavController()
            )
        }

        binding.layoutSearchPro.setOnClickListener {
            findNavController().navigate(R.id.action_mainFragment_to_advancedSearchFragment)
        }
    }
    //endregion

    //region BottomBar
    private fun setupBottomBar() {
        val bottomBar = binding.bottomBar
        val navController = this.navController
        // Ties bottom-bar selection to the inner graph's destinations.
        NavigationUI.setupWithNavController(bottomBar, navController)

        navController.addOnDestinationChangedListener(object :
            NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(
                controller: NavController, destination: NavDestination, arguments: Bundle?
            ) {

                // The action bar is flat on the genre and bookmark destinations and raised to 6
                // elsewhere.
                if (destination.id == R.id.genre_fragment || destination.id == R.id.bookmark_list_fragment) {
                    binding.actionBar.cardElevation = 0F

                } else {
                    binding.actionBar.cardElevation = 6F

                }

                // Search visibility follows the destination, so every change to a non-search
                // destination, including the first one, runs hideSearch and resets the filters.
                if (destination.id == R.id.search_fragment) {
                    showSearch()

                } else {
                    hideSearch()
                }

            }

        })

    }


    //endregion

    //region Extras

    private fun shareApplication() {
        // Copies the installed APK from sourceDir into cache/ExtractedApk, naming it after the app
        // label lowercased with spaces removed ("My App" becomes "myapp.apk"), then shares it
        // through FileProvider with a promotional text.
        val app = requireContext().applicationInfo
        val filePath = app.sourceDir
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "*/*"
        val oldFile = File(filePath)
        try {

            val cacheDir: File = File(requireContext().cacheDir.path + "/ExtractedApk")
            // If the cache folder neither exists nor can be created, the method returns quietly
            // and nothing is shared.
            if (!(cacheDir.isDirectory || cacheDir.mkdirs())) {
                return
            }
            val newFile =
                File(
                    cacheDir.path + "/${getString(app.labelRes).replace(" ", "").lowercase(Locale.getDefault())}.apk"
                )

            // An existing file is reused; FileOutputStream truncates it, so stale content is
            // overwritten.
            if (!(newFile.exists() || newFile.createNewFile())) {
                return
            }

            val ins: InputStream = FileInputStream(oldFile)
            ins.use {
                val out: OutputStream = FileOutputStream(newFile)
                out.use {
                    // Transfer bytes from in to out
                    val buf = ByteArray(1024)
                    var len: Int
                    // Copies in 1024-byte chunks; read returns -1 at end of stream, which stops
                    // the loop.
                    while ((ins.read(buf).also { len = it }) > 0) {
                        out.write(buf, 0, len)
                    }
                }
            }
            println("File copied.")
            // The authority string must match a provider declared in the manifest, or
            // getUriForFile throws.
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(requireContext(), "net.dorrorel.movie.provider", newFile)
            )

            var shareText = "اپلیکیشن کهکشان ، مرجع فیلم و سریال خارجی بدون سانسور با زیرنویس فارسی"

            // appInfo is null until splash info has loaded; then only the base text is sent. Each
            // store link is appended only when present and non-empty.
            val appInfo = splashViewModel.appInfo.value?.result
            if (appInfo?.googlePlayURL != null && appInfo.googlePlayURL.isNotEmpty()) {
                shareText += "\n\nدریافت از گوگل پلی:\n" + appInfo.googlePlayURL
            }
            if (appInfo?.apkURL != null && appInfo.apkURL.isNotEmpty()) {
                shareText += "\n\nدریافت از لینک مستقیم:\n" + appInfo.apkURL
            }
            intent.putExtra(
                Intent.EXTRA_TEXT, shareText
            )
            startActivity(
                Intent.createChooser(
                    intent, "اشتراک گذاری با"
                )
            )
        } catch (e: IOException) {
            // Copy failures are only printed, and the user sees no feedback.
            e.printStackTrace()
        }
    }

    /**
     * This member hides the Fragment extension of the same name and returns MainActivity's
     * controller; it throws ClassCastException if hosted by another activity.
     */
    private fun findNavController() = (requireActivity() as MainActivity).navController


    private fun showSearch() {
        // Swaps the action bar to its search layout, focuses the field and raises the keyboard.
        binding.actionBarContent.isVisible = false
        binding.actionBarSearchContent.isVisible = true

        binding.edtSearch.requestFocus()

        requireActivity().showKeyboard()
    }

    private fun hideSearch() {
        binding.actionBarSearchContent.isGone = true
        binding.actionBarContent.isVisible = true

        // Leaving search clears the typed text and restores both filters to their default of true.
        binding.edtSearch.setText("")
        latestSerialFilter = true
        latestMovieFilter = true
    }

    //endregion

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding is assigned here and read by every listener set up in onViewCreated.
        binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

    }

    //region Matching Menus
    private fun matchViewPager() {

    }


    //endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set up Bottom Navigation
        val navHostFragment =
            childFragmentManager.findFragmentById(R.id.main_navigation) as NavHostFragment
        navController = navHostFragment.navController
        setupBottomBar()

        // Collectors run in the view lifecycle scope and are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            splashViewModel.appInfo.collect { it ->
                if (it?.result == null) {
                    // The fetch is re-issued on any emission whose result is null, including an
                    // initial null value.
                    splashViewModel.getAppInfo()
                }
                if (it?.state == ResultState.Success) {
                    it.result!!.let { appInfo ->
                        if (appInfo.update != null && appInfo.update.available) {
                            // updateDialogShowed lives on the activity, so the dialog appears at
                            // most once per activity instance even when this view is recreated.
                            if (!(requireActivity() as MainActivity).updateDialogShowed) {
                                updateDialog?.dismiss()

                                updateDialog = UpdateDialog(
                                    requireContext(), appInfo.update, requireActivity()
                                ) {
                                    // Confirming the update opens DownloadDialog with the update
                                    // link, or an empty string when the link is null.
                                    DownloadDialog(
                                        requireContext(),
                                        this@MainFragment,
                                        appInfo.update.downloadLink ?: ""
                                    ).show()
                                }
                                updateDialog?.show()
                                (requireActivity() as MainActivity).updateDialogShowed = true
                            }
                        }
                    }
                }

            }
        }

        // Collect Home
        viewLifecycleOwner.lifecycleScope.launch {
            splashViewModel.home.collect { it ->
                if (it?.result == null) {
                    splashViewModel.getHomeData()
                }


            }
        }

        // Collect Login
        viewLifecycleOwner.lifecycleScope.launch {
            splashViewModel.login.collect {
                // Login is re-requested when there is no state, no result, or a loading state, and
                // only if authViewModel reports the user as authenticated.
                if (it == null || it.result == null || it.state == ResultState.Loading) {
                    if (authViewModel.authenticated) {
                        splashViewModel.login(this@MainFragment, requireActivity())

                    }
                }
            }
        }

        setupDrawer()


        // On Back Pressed
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Precedence: close an open drawer first, then handle the double-press exit on
                    // home, and otherwise return to home.
                    if (binding.drawer.isDrawerOpen(Gravity.END)
                    ) {
                        binding.drawer.closeDrawer(Gravity.END)
                        drawerOpen = false
                    } else if (navController.currentDestination?.id == R.id.home_fragment) {

                        if (backPressed) {
                            requireActivity().finishAffinity()

                        } else {
                            Toast.makeText(
                                requireContext(),
                                "جهت خروج از برنامه، دوباره دکمه برگشت را بزنید.",
                                Toast.LENGTH_LONG
                            ).show()

                            // Uses the fragment's scope rather than the view's. Example: a press
                            // at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5 s
                            // shows the toast again.
                            lifecycleScope.launch {
                                backPressed = true

                                kotlinx.coroutines.delay(2000)
                                backPressed = false

                            }

                        }


                    } else {
                        // From any other inner destination, back navigates forward to home instead
                        // of popping the back stack, and closes search.
                        navController.navigate(R.id.home_fragment)
                        hideSearch()
                    }
                }
            })

        binding.icMenu.setOnClickListener {
            binding.drawer.openDrawer(Gravity.END)
            drawerOpen = true
        }

        // The query is pushed to the shared search view model each time onTypingFinished fires for
        // the field.
        binding.edtSearch.onTypingFinished(this) {
            searchViewModel.setQuery(
                binding.edtSearch.text.toString()
            )
        }

        binding.icFilter.setOnClickListener {
            FilterBottomSheet(
                latestMovieFilter,
                latestSerialFilter
            ) { movie, serial ->
                latestMovieFilter = movie
                latestSerialFilter = serial
                // Both checked maps to "all", movie only to "movie", and series only to "series".
                // With neither checked, the lambda returns before setPostType, yet both flags are
                // already stored as false, so the next sheet opens unchecked.
                val filter: String = if (movie && serial) {
                    "all"
                } else if (movie) {
                    "movie"
                } else if (serial) {
                    "series"
                } else {
                    // The post type keeps its previous value when no type is selected.
                    return@FilterBottomSheet
                }
                searchViewModel.setPostType(filter)

            }.show(
                requireActivity().supportFragmentManager, "tag"
            )
        }

        binding.icBackFromSearch.setOnClickListener {
            hideSearch()
            // Clears the query before returning home, so search results don't persist.
            searchViewModel.setQuery(null)
            navController.navigate(R.id.home_fragment)
        }

        //Set Subscribed To Topic
        if(!sharedPreferences.getBoolean("subscribed_to_topic", false)) {
           // The topic name is the stored "user_phone" value. The flag is written only on success,
           // so a failed subscription is retried on the next onViewCreated.
           FirebaseMessaging.getInstance().subscribeToTopic(sharedPreferences.getString("user_phone","")!!).addOnCompleteListener { t: Task<Void?> ->
               if(t.isSuccessful){
                   val editor = sharedPreferences.edit()
                   editor.putBoolean("subscribed_to_topic",true)
                   editor.apply()
               }
           }
        }
    }


}
