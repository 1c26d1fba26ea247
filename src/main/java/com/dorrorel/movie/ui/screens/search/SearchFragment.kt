/*
 * Shows movie search results in a three-column grid and loads more pages when the user scrolls to
 * the end. Three coroutines collect from a SearchViewModel: query changes start a page-1 search,
 * search results update the remaining count and the adapter, and postType changes repeat the
 * current query. The fields pageNumber, searchCount, lastQuery and gettingSearch are shared
 * between these collectors and the scroll listener. gettingSearch is set before each request and
 * cleared by the next result, so requests do not overlap.
 */
package com.dorrorel.movie.ui.screens.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.data.model.navigateToMovie
import com.dorrorel.movie.databinding.FragmentSearchBinding
import com.dorrorel.movie.ui.adapters.MovieAdapter
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.onScrollEnded
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SearchFragment : Fragment() {

    private fun findNavController() =
        (requireActivity() as MainActivity).navController

    /**
     * Koin's sharedViewModel scopes the view model to the host activity rather than to this
     * fragment.
     */
    private val searchViewModel by sharedViewModel<SearchViewModel>()

    lateinit var binding: FragmentSearchBinding
    var searchAdapter: MovieAdapter? = null

    private var lastQuery: String? = null


    private var pageNumber = 1
    /**
     * Number of results still left to page through. It stays null until the first successful
     * result, and while it is null scrolling loads nothing.
     */
    private var searchCount: Int? = null
    private var gettingSearch = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentSearchBinding.inflate(inflater, container, false).also {
        binding = it
    }.root


    /**
     * Clearing the query and the list means the screen does not show stale results when it comes
     * back.
     */
    override fun onPause() {
        super.onPause()
        searchViewModel.setQuery(null)
        searchAdapter?.dispatchData(listOf())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        searchAdapter =
            com.dorrorel.movie.ui.adapters.MovieAdapter(listOf(), 0, onMovieClicked = {
                navigateToMovie(it, findNavController())
            })

        val grid = GridLayoutManager(requireContext(), 3)

        binding.recyclerSearch.adapter = searchAdapter
        binding.recyclerSearch.layoutManager = grid
        binding.recyclerSearch.setHasFixedSize(true)


        // A page loads only when more than 50 results remain and no request is running. For
        // example, a count of 200 on page 1 passes the check and asks for page 2. If lastQuery is
        // null, nothing happens.
        binding.recyclerSearch.onScrollEnded(grid) {
            //Loading More data
            if (searchCount != null && this.searchCount!! > 50 && !gettingSearch) {
                lastQuery?.let { query ->
                    binding.pagingLoading.isVisible = true
                    gettingSearch = true
                    // pageNumber goes up before the request, so the result collector sees a value
                    // above 1 and subtracts the items already shown.
                    pageNumber++
                    searchViewModel.search(query, pageNumber, true)
                }
            }
        }



        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.query.collect { query ->



                if (query.isNullOrEmpty()) {
                    binding.recyclerSearch.isVisible = false
                    binding.infoLayout.isVisible = true
                    searchAdapter?.dispatchData(listOf())
                    pageNumber = 1

                } else {
                    binding.infoLayout.isVisible = false
                    binding.recyclerSearch.isVisible = true
                }

                // lastQuery is stored even when it is null, which stops scroll paging after the
                // query is cleared.
                lastQuery = query
                // Only null skips the search. An empty query still starts a page-1 request while
                // the list stays hidden.
                if (query != null) {
                    binding.searchProgress.isVisible = true
                    gettingSearch = true
                    pageNumber = 1
                    searchViewModel.search(query, 1, false)
                }


            }
        }



        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.search.collect { result ->

                binding.searchProgress.isVisible = false
                // Every result, ok or not, clears this flag, so a failed search does not block
                // paging or post-type reloads.
                gettingSearch = false

                // A failed state or a result whose ok is not true leaves the list, the count and
                // the paging spinner as they were.
                if (result?.state == ResultState.Success) {
                    if (result.result?.ok == true) {


                        searchCount = result.result.count
                        // When paging, the adapter still holds the previous list here, so this is the total
                        // minus results already shown. For example, a count of 200 with 60 items
                        // shown leaves 140, which lets the next page load.
                        if (pageNumber > 1) searchCount = searchCount!! - (searchAdapter?.itemCount ?: 0)

                        binding.pagingLoading.isVisible = false

                        searchAdapter?.dispatchData(result.result.list,)
                    }
                }
            }
        }


        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.postType.collectLatest {
                // Each postType emission replaces the previous query collector with one that
                // repeats the query from page 1.
                coroutineScope {
                    searchViewModel.query.collect { query ->
                        if (!query.isNullOrBlank()) {
                            // This skips the repeat while a request is running, such as the page-1
                            // search the first query collector may have just started for the same
                            // query.
                            if (!gettingSearch) {
                                pageNumber = 1
                                searchViewModel.search(query, 1, false)
                            }
                        }
                    }
                }
            }
        }


    }


}
