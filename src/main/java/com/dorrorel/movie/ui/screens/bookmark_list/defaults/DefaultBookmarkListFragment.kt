/*
 * Shows the bookmark lists whose publish status is "default" in a RecyclerView and opens a list's
 * bookmark screen when one is chosen. The binding is inflated in onCreateView, and onViewCreated
 * then collects the bookmarks flow of the activity-shared BookmarkListsViewModel while the view
 * exists. Each successful result may dismiss the loading dialog, is marked shown on the view
 * model, and rebuilds the adapter.
 */
package com.dorrorel.movie.ui.screens.bookmark_list.defaults

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentBookmarkListsBinding
import com.dorrorel.movie.ui.adapters.BookmarkAdapter
import com.dorrorel.movie.ui.dialogs.CreateListDialog
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.screens.bookmark_list.BookmarkListsViewModel
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.utils.ResultState
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DefaultBookmarkListFragment : Fragment() {
    lateinit var binding: FragmentBookmarkListsBinding
    private var createDialog: CreateListDialog? = null
    /**
     * Koin's sharedViewModel scopes this to the host activity, so sibling fragments share the same
     * bookmarks state.
     */
    private val viewModel: BookmarkListsViewModel by sharedViewModel()
    /**
     * Nothing in this class assigns it, so while it is null the dismiss call does nothing.
     */
    internal var loadingDialog: LoadingDialog? = null
    private val splashViewModel: SplashViewModel by sharedViewModel()
    /**
     * Throws if the fragment is detached or the host activity is not a MainActivity.
     */
    private fun findNavController() = (requireActivity() as MainActivity).navController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBookmarkListsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection is cancelled when the view is destroyed, so the binding is not touched after
        // that.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.bookmarks.collect { rs ->
                if (rs?.state == ResultState.Success) {
                    // The loading dialog is dismissed only when this result has not been marked
                    // shown yet.
                    if (!rs.showed) {
                        loadingDialog?.dismiss()
                    }
                    viewModel.bookmarksShown()
                    // When ok is false or null, the previous adapter stays in place.
                    if (rs.result?.ok == true) {
                        // Only lists with the "default" publish status are shown here
                        val adapter = BookmarkAdapter(
                            rs.result.lists.filter { it.publishStatus == "default" },
                            { b ->
                                val bundle = Bundle().apply {
                                    // The chosen list's id is passed under the key list_id.
                                    putString("list_id", b.listId)
                                }
                                findNavController().navigate(
                                    R.id.action_mainFragment_to_bookmarkFragment,
                                    bundle,
                                    null
                                )
                            },
                            { b ->

                            },
                            { b ->

                            },
                            { b ->

                            })
                        // Every successful ok result replaces the adapter with a new one.
                        binding.recyclerBookmarks.adapter = adapter
                    }
                }
            }
        }
    }
}
