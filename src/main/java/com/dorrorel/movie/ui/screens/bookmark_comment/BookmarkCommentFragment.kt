/*
 * Shows the comments of the list whose id arrives as the "list_id" argument, loads more pages on
 * scroll, and lets the user post a comment. Two view-model flows drive the screen. The comments
 * flow handles the first load, paging and the empty state. The addComment flow reports the result
 * of posting and reloads page one on success. The scroll listener and the comments collector share
 * pageNumber, lastHasComment and gettingComments, and each successful load replaces the local list
 * with the list in the result.
 */
package com.dorrorel.movie.ui.screens.bookmark_comment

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
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.comment.Comment
import com.dorrorel.movie.databinding.FragmentBookmarkCommentBinding
import com.dorrorel.movie.ui.adapters.CommentAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.onScrollEnded
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.launch
import com.google.gson.Gson

class BookmarkCommentFragment : Fragment() {

    lateinit var binding: FragmentBookmarkCommentBinding
    lateinit var adapter: CommentAdapter
    private val viewModel: BookmarkCommentViewModel by viewModels()
    private var loadingDialog: LoadingDialog?= null
    private var pageNumber: Int = 1
    /**
     * The adapter callbacks look up items here by position, so this list must match what the
     * adapter was last given.
     */
    private var comments: List<Comment> = listOf()
    /**
     * Becomes false once a response reports hasComment false, and from then on the scroll listener
     * requests no more pages.
     */
    private var lastHasComment = true
    /**
     * Stays true from a scroll-triggered request until the next Success, so repeated end-of-scroll
     * events do not ask for the same page twice.
     */
    private var gettingComments = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBookmarkCommentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The argument is required: without it the !! throws before any view is set up.
        val listId = requireArguments().getString("list_id")!!

        binding.txtTitle.isSelected = true
        binding.txtTitle.text = "کامنت های لیست"

        // Opening answers passes the children as a Gson JSON string, and the parent id and count
        // as strings, all read from the comments list at the tapped position.
        adapter = CommentAdapter(comments, onUserClick = { item ->
            val bundle = bundleOf("invite_code" to item.publisherInviterCode)
            findNavController().navigate(R.id.action_bookmarkCommentFragment_to_profileFragment, bundle)
        }, onAnswersClick = { position ->
            val bundle = bundleOf(
                "answers" to Gson().toJson(comments[position].children),
                "parent" to comments[position].commentId.toString(),
                "count" to comments[position].childrenCount.toString(),
                "list_id" to listId
            )
            findNavController().navigate(R.id.action_bookmarkCommentFragment_to_bookmarkAnswerFragment, bundle)
        }) { position, mAdapter ->
            // Show the spoiler comment at this position locally
            comments = comments.toMutableList().apply {
                // The spoiler is revealed by replacing the item with a copy whose forceShow is
                // true, then sending the whole list back to the adapter.
                this[position] = this[position].copy(forceShow = true)
            }
            mAdapter.dispatchData(comments)
        }
        binding.recyclerComments.adapter = adapter
        val manager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Load the next page when the list is scrolled to its end
        binding.recyclerComments.onScrollEnded(manager) {
            // For example, once page 1 loads with hasComment true, reaching the end asks for page
            // 2, and later scroll events are ignored until that request succeeds.
            if (lastHasComment && !gettingComments) {
                gettingComments = true
                pageNumber += 1
                binding.pagingLoading.visibility = View.VISIBLE
                viewModel.getComments(listId, pageNumber)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.comments.collect {
                when (it?.state) {
                    ResultState.Success -> {
                        gettingComments = false
                        loadingDialog?.dismiss()
                        lastHasComment = it!!.result!!.hasComment

                        binding.pagingLoading.visibility = View.GONE
                        // An empty page keeps the current list on screen; the not-found layout
                        // appears only when nothing has been loaded yet.
                        if (!it.result!!.hasComment) {
                            if (comments.isEmpty()) {
                                binding.notFoundLayout.visibility = View.VISIBLE
                                binding.recyclerComments.visibility = View.GONE
                            }
                            return@collect
                        }
                        // The not-found view of an empty first page gives way to the list.
                        binding.notFoundLayout.visibility = View.GONE
                        binding.recyclerComments.visibility = View.VISIBLE
                        comments = it.result!!.comments
                        adapter.dispatchData(comments)
                    }
                    // A Loading emission opens the dialog and starts the fetch for the current
                    // page, so the first load is triggered by the view model's state and not by
                    // this fragment directly.
                    ResultState.Loading -> {
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        viewModel.getComments(listId, pageNumber)
                    }
                    else -> {
                        loadingDialog?.dismiss()
                        findNavController().navigateUp()
                        this@BookmarkCommentFragment.showConnectionSnack()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.addComment.collect {
                when(it?.state) {
                    ResultState.Success -> {
                        loadingDialog?.dismiss()
                        this@BookmarkCommentFragment.showServerMessage(result = it!!)
                        // The server message is shown either way, but only an ok result clears the
                        // input, scrolls to the top and reloads from page 1.
                        when (it.result?.ok == true) {
                            true -> {
                                binding.edtComment.setText("")
                                binding.recyclerComments.scrollToPosition(0)
                                // With pageNumber back at 1, the next end-of-scroll request asks
                                // for page 2 again.
                                pageNumber = 1
                                viewModel.getComments(listId, pageNumber, false)
                            }
                            false -> {}
                        }
                        // This runs after every Success, whether or not ok was true.
                        viewModel.resetAdd()
                    }
                    ResultState.Loading -> {}
                    else -> {
                        loadingDialog?.dismiss()
                        this@BookmarkCommentFragment.showConnectionSnack()
                    }
                }
            }
        }

        binding.icSend.setOnClickListener {
            val comment = binding.edtComment.text.toString()
            // Blank input, including whitespace only, shows an error snack and sends nothing.
            when (comment.isNotBlank()) {
                true -> {
                    loadingDialog = LoadingDialog(requireContext())
                    loadingDialog?.show()
                    // The spoiler checkbox state goes with the text, and the reply arrives through
                    // the addComment flow collected above.
                    viewModel.addComment(listId, comment, binding.checkboxSpoiler.isChecked)
                }
                else -> {
                    showSnack(requireActivity().getString(R.string.enter_comment), SnackState.Error)
                }
            }
        }

        binding.icBack.setOnClickListener { findNavController().navigateUp() }
    }

}
