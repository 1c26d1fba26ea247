/*
 * Shows a paged list of bookmark lists and opens one when tapped. A collector on the view model's
 * bookmarks flow drives the screen: the starting Loading value shows a dialog and requests the
 * first page, each Success redraws the adapter and advances the page number, and any other value
 * shows a connection snackbar. Reaching the end of the list requests the next page in append mode,
 * and flags keep it to one request at a time.
 */
package com.dorrorel.movie.ui.screens.users_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentUsersListBinding
import com.dorrorel.movie.ui.adapters.BestBookmarkAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.onScrollEnded
import com.dorrorel.movie.utils.showConnectionSnack
import kotlinx.coroutines.launch

class UsersListFragment:Fragment() {
    lateinit var binding: FragmentUsersListBinding
    private val viewModel:UsersListViewModel by viewModels()
    /**
     * Starts true so a scroll-end event before the first page arrives sends no request; it is set
     * on each request and cleared by the next Success or failure.
     */
    private var gettingBookmarks = true
    /**
     * Holds the ok flag of the latest Success; once it is false, scroll-end stops requesting
     * pages.
     */
    private var latestOk = true
    /**
     * The next page to request: 1 for the first load, 2 after the first Success, and so on.
     */
    private var pageNumber = 1
    /**
     * The last Success value that advanced the page number, so a value replayed to a new view
     * does not advance it again.
     */
    private var lastCountedResult: Any? = null
    private var adapter: BestBookmarkAdapter?=null
    private var loadingDialog: LoadingDialog?=null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUsersListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts empty; tapping an item navigates to its bookmarks, passing its listId under
        // "list_id".
        adapter = BestBookmarkAdapter(listOf()){bookmark->
            findNavController().navigate(R.id.users_list_to_bookmarks, bundleOf("list_id" to bookmark.listId))
        }
        binding.recyclerLists.adapter = adapter
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recyclerLists.layoutManager = layoutManager
        binding.recyclerLists.onScrollEnded(layoutManager) {
            if (!gettingBookmarks && latestOk){
                gettingBookmarks = true
                viewModel.getLastBookmarks(pageNumber, true)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.bookmarks.collect {
                when{
                    it?.state == ResultState.Success -> {
                        loadingDialog?.dismiss()
                        gettingBookmarks = false
                        latestOk = it?.result?.ok ?: false
                        // The view model appends pages, so this passes the accumulated lists
                        // rather than only the newest page.
                        adapter?.dispatchData(it?.result?.lists?: emptyList())
                        if (it !== lastCountedResult) {
                            lastCountedResult = it
                            pageNumber++
                        }
                    }

                    it?.state == ResultState.Loading -> {
                        // The flow starts with a Loading value, so this branch issues the first
                        // fetch in replace mode at the current page number.
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        gettingBookmarks = true
                        viewModel.getLastBookmarks(pageNumber, false)
                    }

                    else -> {
                        // Covers an error state and a null value alike.
                        loadingDialog?.dismiss()
                        gettingBookmarks = false
                        showConnectionSnack()
                    }
                }
            }
        }
        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }

    }
}
