/*
 * Shows the user's own bookmark lists in three tabs by publish status, and lets the user open,
 * create, edit, delete and share them. Every request goes through the activity-scoped
 * BookmarkListsViewModel. Results come back as flows collected in the view's lifecycle scope:
 * bookmarks feeds the tab counters and the adapter, while addList, editList and deleteList close
 * the dialogs and then have the view model reset them. Dialog references are kept as fields so
 * that these collectors, which run apart from the click handlers that opened the dialogs, can
 * dismiss them.
 */
package com.dorrorel.movie.ui.screens.bookmark_list.my_lists

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentMyBookmarkListsBinding
import com.dorrorel.movie.ui.adapters.BookmarkAdapter
import com.dorrorel.movie.ui.dialogs.CreateListDialog
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.bookmark_list.BookmarkListsViewModel
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.share
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MyBookmarkListFragment : Fragment() {
    lateinit var binding: FragmentMyBookmarkListsBinding
    /**
     * Koin's sharedViewModel scopes the view model to the host activity, so other fragments asking
     * for the same type get the same instance and its results.
     */
    private val viewModel by sharedViewModel<BookmarkListsViewModel>()

    /**
     * Navigates through MainActivity's controller rather than this fragment's own, so the host
     * activity must be a MainActivity or the cast throws ClassCastException.
     */
    private fun findNavController(): NavController {
        return (requireActivity() as MainActivity).navController
    }

    /**
     * Holds the create or edit form opened most recently, and each open replaces it. The addList
     * and editList collectors dismiss it only when the server replies ok, so otherwise it stays
     * open with the entered values.
     */
    internal var createDialog: Dialog? = null
    /**
     * Replaced before each add, edit or delete request and dismissed by the matching result
     * collector.
     */
    internal var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMyBookmarkListsBinding.inflate(inflater)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each row callback receives the tapped list. Delete and edit only send a request to the
        // view model after a dialog, and their outcomes arrive through the collectors below. Share
        // builds a message whose link holds the encoded list id.
        val adapter = BookmarkAdapter(
            data = listOf(),
            openCallback = {
                if (it.publishStatus == "publish") {
                    // Taps on rows with any other status do nothing, and the list id is passed as
                    // the list_id argument.
                    findNavController().navigate(
                        R.id.action_mainFragment_to_bookmarkFragment,
                        bundleOf(
                            "list_id" to it.listId
                        )
                    )
                }
            },
            delCallback = { bookmark ->
                showDialog(
                    content = requireActivity().getString(R.string.sure_to_delete_list),
                    title = requireActivity().getString(R.string.delete_list),
                    positive = requireActivity().getString(R.string.yes),
                    negative = requireActivity().getString(R.string.no),
                    iconRes = R.drawable.ic_delete,
                    onPositive = {
                        it.dismiss()
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        viewModel.deleteList(bookmark.listId)
                    },
                    onNegative = {
                        it.dismiss()
                    }
                )
            },
            editClick = {
                createDialog = CreateListDialog(
                    context = requireContext(),
                    title = requireActivity().getString(R.string.update_list),
                    name = it.listName,
                    isRejected = it.publishStatus == "rejected",
                    isPrivate = it.privacy == "public",
                    isCommentOpen = it.comments == "open",
                    confirmClick = { name, isPrivate, isCommentOpen ->
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        // A published list's name is not sent for editing
                        viewModel.editList(
                            it.listId,
                            if (it.publishStatus == "publish") null else name,
                            isPrivate, isCommentOpen
                        )
                    }
                )
                createDialog!!.show()
            },
            shareClick = {
                val id = encode(it.listId)
                val text = "مشاهده لیست «${it.listName}» در اپلیکیشن فیلم نما\n" +
                        "https://listshare.example/lists/${id}"
                share(text, requireActivity())
            }
        )
        binding.recyclerBookmarks.adapter = adapter
        // Captured by the bookmarks collector and changed by the tab handlers, so later emissions
        // are filtered for whichever tab was tapped last. It starts as pending.
        var selectedStatus = "pending"
        // Holds the extra collector started by the last tab click, so a new click can cancel it
        // and at most one such collector runs beside the main one.
        var tabJob: Job? = null

        // Only a Success emission whose body is ok updates the three counters and the list.
        // Loading, errors and null leave the screen as it was.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.bookmarks.collect {
                when (it?.state) {
                    ResultState.Success -> {
                        val list = it.result

                        if (list?.ok == true) {
                            binding.txtPending.text = "درحال بررسی (${list.pendingListsCount})"
                            binding.txtPublished.text = "تایید شده (${list.publishedListsCount})"
                            binding.txtRejected.text = "رد شده (${list.rejectedListsCount})"

                            // The lists shown match the selected tab, which is pending by default.
                            adapter.dispatchData(list.lists.filter {
                                it.publishStatus == selectedStatus
                            })
                        }
                    }
                    else -> {}
                }
            }
        }

        // Each tab handler moves the divider, records the status and restarts a collector that
        // filters the same flow again. Unlike the main collector, it skips the state and ok
        // checks, and a missing result gives an empty list. For example, tapping rejected with
        // lists whose statuses are pending, rejected and rejected shows the two rejected ones.
        binding.layoutPending.setOnClickListener {
            binding.dividerPending.visibility = View.VISIBLE
            binding.dividerRejected.visibility = View.INVISIBLE
            binding.dividerPublished.visibility = View.INVISIBLE
            selectedStatus = "pending"

            // Cancelling first stops the previous tab's collector from dispatching another
            // status's lists after this one.
            tabJob?.cancel()
            tabJob = viewLifecycleOwner.lifecycleScope.launch {
                viewModel.bookmarks.collect { result ->
                    adapter.dispatchData(
                        result?.result?.lists?.filter {
                            it.publishStatus == "pending"
                        } ?: listOf()
                    )
                }
            }
        }
        // Same steps as the pending tab, for the status publish.
        binding.layoutPublished.setOnClickListener {
            binding.dividerPending.visibility = View.INVISIBLE
            binding.dividerRejected.visibility = View.INVISIBLE
            binding.dividerPublished.visibility = View.VISIBLE
            selectedStatus = "publish"

            tabJob?.cancel()
            tabJob = viewLifecycleOwner.lifecycleScope.launch {
                viewModel.bookmarks.collect { result ->
                    adapter.dispatchData(
                        result?.result?.lists?.filter {
                            it.publishStatus == "publish"
                        } ?: listOf()
                    )
                }
            }
        }
        // Same steps as the pending tab, for the status rejected.
        binding.layoutRejected.setOnClickListener {
            binding.dividerPending.visibility = View.INVISIBLE
            binding.dividerRejected.visibility = View.VISIBLE
            binding.dividerPublished.visibility = View.INVISIBLE
            selectedStatus = "rejected"

            tabJob?.cancel()
            tabJob = viewLifecycleOwner.lifecycleScope.launch {
                viewModel.bookmarks.collect { result ->
                    adapter.dispatchData(
                        result?.result?.lists?.filter {
                            it.publishStatus == "rejected"
                        } ?: listOf()
                    )
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.addList.collect {
                // The loading dialog is dismissed on every emission, Loading and null included,
                // before the state is checked.
                loadingDialog?.dismiss()
                when (it?.state) {
                    ResultState.Success -> {
                        showServerMessage(result = it)
                        // A reply that is not ok leaves the form open so the user can change the
                        // values and confirm again.
                        if (it.result?.ok == true) {
                            createDialog?.dismiss()
                        }
                        viewModel.resetAddList()
                    }
                    ResultState.Loading -> {}
                    else -> {
                        // Errors and a null value both land here, so a null emission also shows
                        // the connection snack and triggers a reset.
                        showConnectionSnack()
                        viewModel.resetAddList()
                    }
                }
            }
        }

        // Handled like add, except that the loading dialog stays up while the state is Loading.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.editList.collect {
                when (it?.state) {
                    ResultState.Success -> {
                        showServerMessage(result = it)
                        loadingDialog?.dismiss()
                        if (it.result?.ok == true) {
                            createDialog?.dismiss()
                        }
                        viewModel.resetEdit()
                    }
                    ResultState.Loading -> {}
                    else -> {
                        showConnectionSnack()
                        loadingDialog?.dismiss()
                        viewModel.resetEdit()
                    }
                }
            }
        }

        // Delete has no form to close, so its result only dismisses the loading dialog, shows the
        // message or the snack, and is reset.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.deleteList.collect {
                when (it?.state) {
                    ResultState.Success -> {
                        showServerMessage(result = it)
                        loadingDialog?.dismiss()
                        viewModel.resetDelete()
                    }
                    ResultState.Loading -> {}
                    else -> {
                        showConnectionSnack()
                        loadingDialog?.dismiss()
                        viewModel.resetDelete()
                    }
                }
            }
        }

        // The create form uses the dialog's own defaults. Confirming shows the loading dialog and
        // sends the add request, and the addList collector above closes both dialogs.
        binding.layoutNewList.setOnClickListener {
            createDialog = CreateListDialog(
                context = requireContext(),
                confirmClick = { name, isPrivate, isCommentOpen ->
                    loadingDialog = LoadingDialog(requireContext())
                    loadingDialog!!.show()
                    viewModel.addList(name, isPrivate, isCommentOpen)
                }
            )
            createDialog!!.show()
        }
    }
}
