/*
 * Shows the user's favorite bookmark lists in a vertical RecyclerView, loaded page by page through
 * a view model shared at activity scope. onViewCreated requests page 1 behind a loading dialog,
 * and reaching the end of the list requests later pages. A coroutine collecting
 * favoriteBookmarkList updates the loaders, appends lists to the adapter and advances pageNumber.
 * The scroll callback and the collector share pageNumber, count and gettingBookmarks.
 */
package com.dorrorel.movie.ui.screens.bookmark_list.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentFavoriteBookmarkListsBinding
import com.dorrorel.movie.ui.adapters.FavoriteBookmarkAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.screens.bookmark_list.BookmarkListsViewModel
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.onScrollEnded
import com.dorrorel.movie.utils.showConnectionSnack
import kotlinx.coroutines.launch
import androidx.navigation.NavController
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FavoriteBookmarkListFragment: Fragment() {

    lateinit var binding: FragmentFavoriteBookmarkListsBinding

    private val viewModel by sharedViewModel<BookmarkListsViewModel>()
    private var pageNumber = 1
    private var count: Int? = null
    private var gettingBookmarks = false
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFavoriteBookmarkListsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Page 1 is requested directly, without the paging flag; pageNumber stays 1 until this
        // result arrives.
        viewModel.getFavoriteBookmarkList(1)
        loadingDialog = LoadingDialog(requireContext()).apply { show() }

        // The adapter starts empty; the first callback opens a list by its "list_id", the second
        // opens its creator's profile by "invite_code".
        val adapter = FavoriteBookmarkAdapter(
            listOf(),
            { list ->
                findNavController().navigate(
                    R.id.action_mainFragment_to_bookmarkFragment,
                    Bundle().apply { putString("list_id", list.listId) }
                )
            },
            { list -> findNavController().navigate(
                R.id.action_mainFragment_to_profileFragment,
                Bundle().apply { putString("invite_code", list.listCreatorInviteCode) }
            ) }
        ).also { binding.recyclerLists.adapter = it }

        val manager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recyclerLists.layoutManager = manager
        binding.recyclerLists.onScrollEnded(manager) {
            // gettingBookmarks blocks a second page request while one is in flight, and a null
            // count means the first page has not arrived yet. The next page is requested only
            // while lists remain to be loaded.
            if (!gettingBookmarks && count != null && count!! > 0) {
                gettingBookmarks = true
                binding.pagingLoading.visibility = View.VISIBLE
                viewModel.getFavoriteBookmarkList(pageNumber, true)
            }
        }

        // Collection is tied to the view's lifecycle, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.favoriteBookmarkList.collect {
                // A null emission has a null state and falls into the else branch.
                when (it?.state) {
                    ResultState.Success -> {
                        loadingDialog?.dismiss()
                        gettingBookmarks = false
                        binding.pagingLoading.visibility = View.GONE
                        // count holds the number of lists not loaded yet, 50 per page
                        if (count == null) count = it?.result?.allListsCount
                        // Example: with allListsCount 120, count becomes 70 after page 1, 20 after
                        // page 2 and -30 after page 3, so scrolling then requests nothing. If
                        // allListsCount is null, count becomes -50 at once.
                        count = (count ?: 0) - 50
                        adapter.dispatchData(it?.result?.lists ?: listOf())
                        pageNumber++
                    }
                    ResultState.Loading -> {
                        // The footer spinner shows only for scroll-triggered pages; the first load
                        // uses the dialog.
                        if (gettingBookmarks)
                            binding.pagingLoading.visibility = View.VISIBLE
                    }
                    else -> {
                        // Any non-success, non-loading state shows a connection snackbar and
                        // dismisses the dialog.
                        showConnectionSnack()
                        loadingDialog?.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Navigation goes through the activity's NavController, so the host activity must be
     * MainActivity or the cast throws.
     */
    private fun findNavController(): NavController = (requireActivity() as MainActivity).navController
}
