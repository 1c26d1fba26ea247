/*
 * Shows a paged list of text items loaded through TextListViewModel, keyed either by a taxonomy
 * slug or by a custom list name taken from the fragment arguments. onViewCreated reads the
 * arguments and starts two collectors on the view model's textLists flow. The first collector
 * requests page 1 again when a non-success result has no content. The second builds the adapter
 * and scroll listener, then renders each result. Scrolling to the end increments pageNumber and
 * requests quietly, and gettingTextLists blocks overlapping requests until a successful ok result
 * clears it.
 */
package com.dorrorel.movie.ui.screens.text_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.From
import com.dorrorel.movie.data.model.navigateToMovie
import com.dorrorel.movie.data.model.text_list.TextItem
import com.dorrorel.movie.databinding.FragmentTextListBinding
import com.dorrorel.movie.ui.adapters.LocatorTextAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TextListFragment : Fragment() {

    // -- variables ----------------------------------------------------------------------------------------------------
    lateinit var binding: FragmentTextListBinding
    private val textListViewModel: TextListViewModel by viewModels()
    lateinit var adapter: LocatorTextAdapter
    /**
     * Set in onViewCreated from the required "list" argument, so getTextLists must not run before
     * that.
     */
    private lateinit var list: String
    private var listName: String? = null
    private var taxonomySlug: String? = null
    var items: List<TextItem> = listOf()
    /**
     * Starts true, so the scroll listener cannot trigger paging before the first successful ok
     * result arrives.
     */
    var gettingTextLists = true
    /**
     * Taken from the latest successful result; while it is null or 50 or less, scrolling never
     * loads another page.
     */
    var textListCount: Int? = 0
    internal var loadingDialog: LoadingDialog? = null
    /**
     * Page index passed to the view model. It starts at 1 and survives recreation through
     * onSaveInstanceState.
     */
    private var pageNumber: Int = 1

    // -- lifecycle ----------------------------------------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentTextListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The "list" argument is mandatory: the !! throws if it is absent.
        list = arguments?.getString("list")!!
        listName = arguments?.getString("list_name")
        taxonomySlug = arguments?.getString("taxonomy_slug")
        val from = arguments?.getString("from")
        // Falls back to the current value when there is no saved state or no saved key.
        pageNumber = savedInstanceState?.getInt("page_number", pageNumber) ?: pageNumber

        binding.txtTitle.isSelected = true

        // Requests the list while the current result is not a success and still has no content
        viewLifecycleOwner.lifecycleScope.launch {
            textListViewModel.textLists.collect {
                // A null emission fails the isEmpty() == true check, so it requests nothing. A
                // Loading result with empty content resets to page 1 and requests it.
                if (it?.state != ResultState.Success && it?.result?.content?.isEmpty() == true) {
                    pageNumber = 1
                    getTextLists()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The "from" argument picks the navigation source: "menu" gives Menu, "genre" gives
            // Genre, and any other value, including null, gives TextList.
            adapter = LocatorTextAdapter(items) {
                navigateToMovie(
                    it, findNavController(),
                    if (from == "menu") From.Menu
                    else if (from == "genre") From.Genre else From.TextList

                )
            }
            // The same manager serves the RecyclerView and the scroll listener's
            // last-visible-position check.
            val manager = LinearLayoutManager(requireContext())
            binding.recyclerTextList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    // Loads more when the last item is visible and the list has more than 50 entries
                    if (manager.findLastVisibleItemPosition() == manager.itemCount - 1 && textListCount != null && textListCount!! > 50 && !gettingTextLists && items.isNotEmpty()) {
                        // Fades the paging indicator in and makes it visible only when the
                        // animation ends.
                        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in)
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {}
                            override fun onAnimationEnd(animation: Animation?) {
                                binding.pagingLoading.visibility = View.VISIBLE
                            }

                            override fun onAnimationRepeat(animation: Animation?) {

                            }
                        }
                        )
                        binding.pagingLoading.startAnimation(animation)
                        // The page advances before the request, for example from 1 to 2.
                        // getTextLists sets gettingTextLists, so further scrolling waits for the
                        // result.
                        pageNumber++
                        getTextLists(animate = false)
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
            binding.recyclerTextList.layoutManager = manager
            binding.recyclerTextList.adapter = adapter

            // Renders every emission. The Success branch runs for both ok and failed results.
            textListViewModel.textLists.collect {

                when (it?.state) {
                    ResultState.Success -> {
                        loadingDialog?.dismiss()


                        // Hides the paging indicator on every Success, even when result.ok is
                        // false.
                        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out)
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationEnd(animation: Animation?) {
                                binding.pagingLoading.visibility = View.GONE
                            }

                            override fun onAnimationStart(animation: Animation?) {}
                            override fun onAnimationRepeat(animation: Animation?) {}
                        })
                        binding.pagingLoading.startAnimation(animation)
                        // Only an ok result clears gettingTextLists. After a failed one the flag
                        // stays true, so scroll paging remains blocked.
                        if (it.result?.ok == true) {

                            // The action bar appears only when the screen was not opened from the
                            // menu or a genre.
                            if (from != "menu" && from != "genre") {
                                binding.actionBar.visibility = View.VISIBLE
                            }

                            gettingTextLists = false
                            binding.txtTitle.text = it.result.listTitle
                            if (!it.result.description.isNullOrBlank()) binding.txtDescription.text =
                                it.result.description
                            else binding.txtDescription.visibility = View.GONE
                            // Items are replaced by this result's content rather than appended,
                            // and the whole list is handed to the adapter.
                            items = it.result.content
                            textListCount = it.result.count
                            adapter.dispatchData(items)
                        } else showSnack(
                            this@TextListFragment,
                            requireActivity().getString(R.string.something_went_wrong),
                            SnackState.Error
                        )
                    }
                    // Loading needs no action here, because getTextLists already showed the dialog
                    // or the paging indicator.
                    ResultState.Loading -> {}
                    else -> {
                        // Any other state, including a null result, dismisses the dialog, shows
                        // the connection snack and leaves the screen after a 100 ms delay on the
                        // fragment's lifecycleScope.
                        loadingDialog?.dismiss()
                        lifecycleScope.launch { delay(100); findNavController().popBackStack() }
                        showConnectionSnack()
                    }
                }
            }
        }

        binding.icBack.setOnClickListener { findNavController().popBackStack() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the page number so onViewCreated can restore it.
        outState.putInt("page_number", pageNumber)
    }

    // -- functions ----------------------------------------------------------------------------------------------------
    internal fun findNavController() = (requireContext() as MainActivity).navController
    /**
     * Marks a request as running and shows a LoadingDialog only when animate is true. A "taxonomy"
     * list sends taxonomySlug with Type.Taxonomy, and every other list sends listName with
     * Type.Custom. The !! throws if the chosen argument is missing.
     */
    internal fun getTextLists(animate: Boolean = true) {
        gettingTextLists = true

        if (animate) {
            loadingDialog = LoadingDialog(requireActivity())
            loadingDialog!!.show()
        }
        textListViewModel.getTextLists(
            if (list == "taxonomy") taxonomySlug !! else listName !!,
            if (list == "taxonomy") TextListViewModel.Type.Taxonomy else TextListViewModel.Type.Custom,
            pageNumber
        )
    }
}
