/*
 * Shows the comments of one movie or series post in a paged list and lets the user post a new
 * comment. Arguments give the ids and title, and the view model's comments flow drives loading: a
 * Loading emission starts the fetch and a Success emission fills the list. Scrolling to the end
 * asks for the next page. A second collector handles the result of posting, which reloads from
 * page one. The fields pageNumber, gettingComments and lastHasComment are shared by the scroll
 * callback and both collectors.
 */
package com.dorrorel.movie.ui.screens.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.comment.Comment
import com.dorrorel.movie.databinding.FragmentCommentBinding
import com.dorrorel.movie.ui.adapters.CommentAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.onScrollEnded
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import com.dorrorel.movie.utils.showSnack
import com.google.gson.Gson
import kotlinx.coroutines.launch

class CommentFragment : Fragment() {
    lateinit var binding: FragmentCommentBinding
    private val viewModel: CommentViewModel by viewModels()
    lateinit var adapter: CommentAdapter
    /**
     * The list the adapter currently shows; callbacks index into it by adapter position, so it
     * must be replaced together with every dispatchData call.
     */
    var comments = listOf<Comment>()
    /**
     * True while a page request is in flight; only a Success emission clears it, so a failed page
     * blocks further paging.
     */
    var gettingComments = false
    var lastHasComment = true
    /**
     * Starts at 1, the page the first Loading emission fetches; the scroll callback raises it
     * before each request.
     */
    var pageNumber = 1
    var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentCommentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both ids are required and throw if absent, while title and post_type may be null.
        val imdbId = requireArguments().getString("imdb_id")!!
        val postId = requireArguments().getString("post_id")!!
        val title = requireArguments().getString("title")
        val postType = requireArguments().getString("post_type")
        // Any post_type other than "movie", including null, gets the second label.
        val type = if (postType == "movie") "فیلم" else "سریال"

        binding.txtTitle.isSelected = true

        binding.txtTitle.text = "کامنت های $type $title"
        binding.checkboxSpoiler.text = "این کامنت داستان $type را لو میدهد"

        adapter = CommentAdapter(comments, onUserClick = {
            val bundle = Bundle()
            bundle.putString("invite_code", it.publisherInviterCode)
            findNavController().navigate(
                R.id.action_commentFragment_to_profileFragment, bundle
            )

        }, onAnswersClick = {
            val bundle = Bundle()
            bundle.putString("answers", Gson().toJson(comments[it].children))
            bundle.putString("parent", comments[it].commentId.toString())
            bundle.putString("count", comments[it].childrenCount.toString())
            bundle.putString("imdb_id", imdbId)
            bundle.putString("post_id", postId)
            findNavController().navigate(
                R.id.action_commentFragment_to_answerFragment, bundle
            )
        }, onShowSpoilClick = { pos, commentAdapter ->
            comments = comments.toMutableList().apply {
                // The item is copied with forceShow set rather than mutated, and a new list is
                // dispatched so the adapter sees the change.
                this[pos] = this[pos].copy(
                    forceShow = true
                )
            }
            commentAdapter.dispatchData(comments)
        })
        binding.recyclerComments.adapter = adapter

        val layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)


        // Load the next page once the list is scrolled to its end
        binding.recyclerComments.onScrollEnded(layoutManager) {
            // The guard stops repeat requests while one is pending and after a page reports no
            // comments. For example, with page 1 loaded, the first end-of-scroll raises pageNumber
            // to 2, and later scrolls are ignored until that page succeeds.
            if (lastHasComment && !gettingComments) {
                gettingComments = true
                pageNumber++
                binding.pagingLoading.visibility = View.VISIBLE
                viewModel.getComments(
                    imdbId,
                    postId,
                    pageNumber
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.comments.collect {
                if (it?.state == ResultState.Success) {
                    gettingComments = false
                    loadingDialog?.dismiss()
                    // Once a page reports hasComment false, the scroll callback stops asking for
                    // more.
                    lastHasComment = it.result!!.hasComment
                    binding.pagingLoading.visibility = View.GONE
                    if (it.result.hasComment) {
                        // The not-found view of an empty first page gives way to the list.
                        binding.notFoundLayout.visibility = View.GONE
                        binding.recyclerComments.visibility = View.VISIBLE
                        // The shown list is replaced by this result's comments, not appended to,
                        // here.
                        comments = it.result.comments
                        adapter.dispatchData(comments)
                    } else {
                        // An empty result only shows the not-found view when nothing is listed
                        // yet; an empty later page leaves the current list in place.
                        if (comments.isEmpty()) {
                            binding.notFoundLayout.visibility = View.VISIBLE
                            binding.recyclerComments.visibility = View.GONE
                        }
                    }
                } else if (it?.state == ResultState.Loading) {
                    // The Loading state opens a new dialog and fetches the current page.
                    loadingDialog = LoadingDialog(requireContext())
                    loadingDialog!!.show()
                    viewModel.getComments(
                        imdbId,
                        postId,
                        pageNumber
                    )
                } else {
                    // Any other outcome closes the dialog, leaves this screen and reports a
                    // connection problem.
                    loadingDialog?.dismiss()
                    findNavController().navigateUp()
                    showConnectionSnack()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.addComment.collect { res ->
                if (res?.state == ResultState.Success) {
                    loadingDialog?.dismiss()
                    showServerMessage(result = res)

                    // A server reply that is not ok still shows its message but keeps the typed
                    // text and the list.
                    if (res.result?.ok == true) {
                        binding.edtComment.setText("")
                        binding.recyclerComments.scrollToPosition(0)
                        // After a successful post, the list goes back to the top and reloads from
                        // page one.
                        pageNumber = 1
                        viewModel.getComments(
                            imdbId,
                            postId,
                            pageNumber,
                            false
                        )
                    }
                    // The add result is reset after every success, whether or not the server
                    // accepted the comment.
                    viewModel.resetAdd()
                } else if (res?.state != ResultState.Loading) {
                    loadingDialog?.dismiss()
                    showConnectionSnack()
                }
            }
        }

        binding.icSend.setOnClickListener {
            val comment = binding.edtComment.text.toString()
            // Blank or whitespace-only text is not sent; it shows the enter_comment error instead.
            if (comment.isNotBlank()){
                loadingDialog = LoadingDialog(requireContext())
                loadingDialog!!.show()
                viewModel.addComment(
                    imdbId,
                    postId,
                    comment,
                    binding.checkboxSpoiler.isChecked
                )
            }
            else{
                showSnack(requireActivity().getString(
                    R.string.enter_comment
                ), SnackState.Error)
            }

        }

        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }
}
