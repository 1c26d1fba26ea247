/*
 * Runs the home screen from two flows of a shared SplashViewModel. One flow gives app messages,
 * which are shown as dialogs one at a time. The other gives home data, which fills an image
 * carousel, its page indicator and a menu list. IDs of messages already shown are kept in
 * SharedPreferences under "shown_messages" as one dash-joined string, so each message is offered
 * only once across launches. If home data arrives in a state other than Success or Loading, or
 * binding it throws, a connection snackbar appears and the next pause finishes the task.
 */
package com.dorrorel.movie.ui.screens.home

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.AppMessage
import com.dorrorel.movie.data.model.navigateToMovie
import com.dorrorel.movie.databinding.FragmentHomeBinding
import com.dorrorel.movie.ui.adapters.MenusAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.load
import com.dorrorel.movie.utils.showConnectionSnack
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HomeFragment : Fragment() {
    private val splashViewModel by sharedViewModel<SplashViewModel>()
    private val sharedPreferences by inject<SharedPreferences>()

    lateinit var binding: FragmentHomeBinding
    internal var loadingDialog: LoadingDialog? = null
    internal fun findNavController() = (requireActivity() as MainActivity).navController
    /**
     * Set only on a home-data failure and read in onPause.
     */
    var shouldExitOnResume = false

    private fun getFirstMessage(list: List<AppMessage>): AppMessage? {
        // An empty stored string splits into a single empty entry, which matches no real ID. For
        // example, stored "3-7" and messages with IDs 3, 7 and 9 return message 9.
        val messagesID = sharedPreferences.getString("shown_messages", "")?.split("-")
        val unseen = list.filter { it.messageID !in (messagesID ?: emptyList()) }
        // Picks the first unseen message in list order, or null once every message has been seen.
        return if (unseen.isNotEmpty()) unseen.first() else null
    }

    internal fun showAppMessages(messages: List<AppMessage>) {
        lifecycleScope.launch {
            // The stored IDs are read after this one-second wait, so an ID saved by the previous
            // dialog is already excluded.
            delay(1000)
            val editor = sharedPreferences.edit()
            val ss = sharedPreferences.getString("shown_messages", "")?.split("-")
            val ssList = ss?.toMutableList()
            val msg = getFirstMessage(messages)
            if (msg != null && msg.messageID !in (ss ?: emptyList())) {
                // The dialog's callback runs this method again with the same list. Because the
                // current ID is saved below, the next pass picks the following unseen message, so
                // messages appear in turn.
                showDialog(msg.messageText, msg.messageTitle, R.drawable.ic_email,
                    msg.buttonCaption, msg.buttonLink, requireActivity()) {
                    showAppMessages(messages)
                }
                // The first save from an empty string gives [""] plus "5", which is stored as
                // "-5". The empty leading entry does no harm when matching.
                ssList?.add(msg.messageID)
                editor.putString("shown_messages",  ssList?.joinToString("-"))
                editor.apply()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        // finishAffinity closes this activity and every activity below it in the same task.
        if(shouldExitOnResume) {
            requireActivity().finishAffinity()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Сообщения
            splashViewModel.appInfo.collect {
                it?.result?.let { showAppMessages(it.messages) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            splashViewModel.home.collect {
                println("slider")
                println(it?.result?.slider)

                // Every emission dismisses the loading dialog if one was set, including Loading
                // ones.
                loadingDialog?.dismiss()

                try {
                    if (it?.state == ResultState.Success)
                    {
                        binding.carouselIndicator.setSelection(0)
                        // The listener runs per page and captures this emission. It loads that
                        // slider item's poster and wires a tap to open the same item.
                        binding.carousel.setImageListener { position, imageView ->

                            imageView.load(it!!.result!!.slider[position].poster)
                            imageView.setOnClickListener { _ ->
                                navigateToMovie(it.result!!.slider[position], findNavController())
                            }

                        }

                        binding.carousel.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrollStateChanged(state: Int) {
                                // The indicator copies the carousel's current item whenever the
                                // scroll state changes, so it follows the page after a swipe.
                                binding.carouselIndicator.setSelection(binding.carousel.currentItem)
                            }
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
                            override fun onPageSelected(position: Int) { }

                        })

                        // Both counts come from the slider size, so an empty slider gives zero
                        // pages.
                        binding.carousel.setPageCount(it.result!!.slider.size)
                        binding.carouselIndicator.setCount(it.result!!.slider.size)


                        // Both click callbacks open the clicked movie the same way.
                        val adapter = MenusAdapter(it.result!!.menus, {
                            navigateToMovie(it, findNavController())
                        }, {
                            navigateToMovie(it, findNavController())
                        })

                        // Overriding canScrollVertically to false turns off the list's own
                        // vertical scrolling.
                        val layoutManager = object : LinearLayoutManager(requireContext() , RecyclerView.VERTICAL , false) {
                            override fun canScrollVertically(): Boolean {
                                return false
                            }
                        }

                        binding.recyclerMenus.layoutManager = layoutManager
                        binding.recyclerMenus.adapter = adapter
                    } else if (it?.state != ResultState.Loading) {
                        showConnectionSnack()
                        shouldExitOnResume = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showConnectionSnack()
                    shouldExitOnResume = true
                }
            }
        }
    }
}
