/*
 * Shows a paged three-column grid of movie posters for either a named "custom" list or a taxonomy
 * "term", chosen by the fragment arguments. Two coroutines collect the same posters flow from
 * PosterListViewModel. One sends the first page request when it sees an empty Loading state. The
 * other renders Success results into the MovieAdapter and closes the screen on failure. A scroll
 * listener raises pageNumber and asks for the next page without the blocking dialog, while
 * gettingPosters, set by getPosters and cleared on a successful result, stops repeated requests.
 */
package com.dorrorel.movie.ui.screens.poster_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.From
import com.dorrorel.movie.data.model.MovieContent
import com.dorrorel.movie.data.model.navigateToMovie
import com.dorrorel.movie.databinding.FragmentPosterListBinding
import com.dorrorel.movie.ui.adapters.MovieAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.launch

class PosterListFragment : Fragment() {

    lateinit var binding: FragmentPosterListBinding

    private val posterListViewModel: PosterListViewModel by viewModels()

    /**
     * Selects which request getPosters sends; only "custom" and "term" issue one, and any other
     * value just sets gettingPosters.
     */
    private lateinit var list: String
    private var listName: String? = null
    private var pt: String? = null
    private var termId: String? = null
    private var termSlug: String? = null
    private var taxonomySlug: String? = null

    /**
     * Holds the whole content of the latest successful result, replaced rather than appended; the
     * scroll listener pages only once it is non-empty.
     */
    var items = listOf<MovieContent>()
    /**
     * Starts true so the scroll listener cannot request a page before the first result arrives.
     */
    var gettingPosters = true

    lateinit var adapter: MovieAdapter
    private var pageNumber = 1
    /**
     * Total reported by the latest result; paging happens only while it exceeds 50.
     */
    private var posterCount = 0
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPosterListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The "list" argument is required; without it this throws a NullPointerException.
        list = arguments?.getString("list")!!
        listName = arguments?.getString("list_name")
        termId = arguments?.getString("term_id")
        termSlug = arguments?.getString("term_slug")
        taxonomySlug = arguments?.getString("taxonomy_slug")
        pt = arguments?.getString("pt")
        val from = arguments?.getString("from")
        // Restored after recreation, though the empty-Loading handler below resets it to 1 before
        // fetching.
        pageNumber = savedInstanceState?.getInt("page_number", pageNumber) ?: pageNumber

        binding.txtTitle.isSelected = true

        viewLifecycleOwner.lifecycleScope.launch {
            posterListViewModel.posters.collect {
                // An empty loading state triggers the first page request
                if (it?.state == ResultState.Loading) {
                    if (it.result?.content?.isEmpty() == true) {
                        pageNumber = 1
                        getPosters()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Movies opened from a "menu" entry navigate with From.Bests, all others with
            // From.PosterList.
            adapter = MovieAdapter(items, 0, onMovieClicked = {
                navigateToMovie(it, from = if (from == "menu") From.Bests else From.PosterList)
            })

            val manager = GridLayoutManager(requireContext(), 3)

            binding.recyclerPosters.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Load the next page once the last item is visible
                    if (manager.findLastVisibleItemPosition() == manager.itemCount - 1) {
                        // Example: with posterCount 40 nothing more is loaded at the bottom; with
                        // 120, no pending request and items shown, pageNumber goes from 1 to 2.
                        if (posterCount > 50 && !gettingPosters && items.isNotEmpty()) {
                            val animation =
                                AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in)
                            animation.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation?) {}

                                override fun onAnimationEnd(animation: Animation?) {
                                    // The paging indicator becomes visible only after the fade-in
                                    // finishes.
                                    binding.pagingLoading.visibility = View.VISIBLE
                                }

                                override fun onAnimationRepeat(animation: Animation?) {}
                            })
                            binding.pagingLoading.startAnimation(animation)
                            pageNumber += 1

                            // Passing false skips the LoadingDialog, so paging does not block the
                            // grid.
                            getPosters(false)
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })

            binding.recyclerPosters.layoutManager = manager
            binding.recyclerPosters.setHasFixedSize(true)
            binding.recyclerPosters.adapter = adapter

            // Loading states are ignored here; this collector handles only Success and the
            // remaining states.
            posterListViewModel.posters.collect {
                if (it?.state == ResultState.Success) {
                    loadingDialog?.dismiss()

                    val animation =
                        AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out)
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}

                        override fun onAnimationEnd(animation: Animation?) {
                            // The indicator is hidden once the fade-out ends, whether or not the
                            // result was ok.
                            binding.pagingLoading.visibility = View.GONE
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                    })
                    binding.pagingLoading.startAnimation(animation)

                    if (it.result?.ok == true) {
                        // The action bar stays hidden when the screen was opened from the menu.
                        if (from != "menu") binding.actionBar.visibility = View.VISIBLE
                        gettingPosters = false
                        binding.txtTitle.text = it.result!!.listTitle

                        // A blank description hides its text view; otherwise the text is shown.
                        if (it.result!!.description.isBlank()) {
                            binding.txtDescription.visibility = View.GONE
                        } else {
                            binding.txtDescription.text = it.result!!.description
                        }

                        // The adapter receives the full content list through dispatchData, not
                        // just the new page.
                        items = it.result!!.content
                        posterCount = it.result!!.count

                        adapter.dispatchData(items)
                    } else {
                        // Server messages appear only for the first page; after a failed later
                        // page gettingPosters stays true, so scrolling requests nothing more.
                        if (pageNumber <= 1) {
                            showServerMessage(result = it)
                        }
                    }
                } else if (it?.state != ResultState.Loading) {
                    // Reached for any state other than Success or Loading, including a null
                    // emission, since it?.state is then null: the dialog closes, the screen pops
                    // and a connection snackbar appears.
                    loadingDialog?.dismiss()
                    findNavController().popBackStack()
                    showConnectionSnack()
                }
            }
        }

        binding.icBack.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so onViewCreated can read it back under the same key.
        outState.putInt("page_number", pageNumber)
    }

    /**
     * Marks a request as pending and asks the ViewModel for the current pageNumber; results come
     * back through the posters flow collected above.
     */
    private fun getPosters(showLoading: Boolean = true) {
        gettingPosters = true
        if (list == "custom") {
            if (showLoading) {
                loadingDialog = LoadingDialog(requireContext()).apply {
                    show()
                }
            }
            // A "custom" list needs the list_name argument, or this throws.
            posterListViewModel.getPosterList(listName!!, pageNumber)
        } else if (list == "term") {
            if (showLoading) {
                loadingDialog = LoadingDialog(requireContext()).apply {
                    show()
                }
            }
            // A "term" list needs the pt, taxonomy_slug, term_slug and term_id arguments, or this
            // throws.
            posterListViewModel.getPosterList(pt!!, taxonomySlug!!, termSlug!!, termId!!, pageNumber)
        }
    }
}
