/*
 * Lists the best bookmark lists by collecting the view model's bookmarks flow for as long as the
 * view exists. A Loading value shows a LoadingDialog and starts the fetch. A Success value either
 * fills the RecyclerView with an adapter whose item clicks open that list's bookmarks, or shows
 * the server's message. Any other value, null included, closes the dialog and shows a connection
 * snackbar.
 */
package com.dorrorel.movie.ui.screens.bests.best_lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentBestListsBinding
import com.dorrorel.movie.ui.adapters.BestBookmarkAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.launch

class BestListsFragment: Fragment() {
    lateinit var binding: FragmentBestListsBinding
    private val viewModel by viewModels<BestListsViewModel>()
    var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBestListsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This scope belongs to viewLifecycleOwner, so collection stops when the view is destroyed
        // and never touches a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.bookmarks.collect {
                if (it?.state == ResultState.Loading) {
                    // Each Loading value makes a new dialog, and the field keeps only the latest
                    // one, which the other branches dismiss.
                    loadingDialog = LoadingDialog(requireContext())
                    loadingDialog!!.show()
                    // The fetch starts when this screen sees Loading, so every Loading value it
                    // collects starts another getBestBookmarks call.
                    viewModel.getBestBookmarks()
                }
                else if (it?.state == ResultState.Success) {
                    loadingDialog?.dismiss()
                    // A missing result or ok being false is treated as a server-side failure, even
                    // though the state is Success.
                    if (it.result != null && it.result.ok) {
                        val adapter = BestBookmarkAdapter(it.result.lists) {
                            val bundle = Bundle().apply {
                                // This it is the clicked list item, which shadows the outer
                                // result, and its listId goes to the bookmarks screen under
                                // list_id.
                                putString("list_id", it.listId)
                            }
                            findNavController().navigate(R.id.best_to_bookmarks, bundle)
                        }
                        binding.recyclerLists.adapter = adapter
                    }
                    else
                        this@BestListsFragment.showServerMessage(result = it)
                }
                else {
                    // A null value from the flow also lands here.
                    loadingDialog?.dismiss()
                    this@BestListsFragment.showConnectionSnack()
                }
            }
        }
    }
}
