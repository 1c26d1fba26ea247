/*
 * Shows the replies to one comment and lets the user post a new reply under it. The replies arrive
 * as a JSON string in the fragment arguments. Gson decodes them into a list of Comment, which
 * CommentAdapter shows. The send button calls AnswerViewModel.addComment. A coroutine started
 * before that listener collects the view model's result to dismiss the loading dialog, show the
 * outcome and reset the state.
 */
package com.dorrorel.movie.ui.screens.comment.answer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.comment.Comment
import com.dorrorel.movie.databinding.FragmentAnswerBinding
import com.dorrorel.movie.ui.adapters.CommentAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import com.dorrorel.movie.utils.showSnack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

class AnswerFragment  : Fragment() {

    lateinit var binding: FragmentAnswerBinding
    private val viewModel: AnswerViewModel by viewModels()
    /**
     * Replaced by a new dialog on each send tap; the collector dismisses only the most recent one.
     */
    var loadingDialog: LoadingDialog? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAnswerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val answers = requireArguments().getString("answers")
        val count = requireArguments().getString("count")
        // These three use !!, so the fragment throws if parent, imdb_id or post_id is missing. A
        // missing answers or count is tolerated.
        val parentId = requireArguments().getString("parent")!!
        val imdbId = requireArguments().getString("imdb_id")!!
        val postId = requireArguments().getString("post_id")!!
        binding.txtTitle.text = "$count کامنت برای این کامنت"

        val typeToken = object : TypeToken<List<Comment>>() {}.type
        // With a null answers string Gson yields null, so the list falls back to empty.
        var comments = Gson().fromJson<List<Comment>>(answers, typeToken) ?: emptyList()

        val adapter = CommentAdapter(
            comments = comments,
            onAnswersClick = {},
            onUserClick = {commentId->
                val data = Bundle().apply {
                    // Only the tapped comment's publisherInviterCode is passed to the profile
                    // screen.
                    putString("invite_code", commentId.publisherInviterCode)
                }
                findNavController().navigate(
                    R.id.action_answerFragment_to_profileFragment,
                    data
                )
            },
            onShowSpoilClick = { position, adapter ->
                comments = comments
                    .toMutableList()
                    .apply {
                        // The list is copied and the item replaced with copy(), and comments is
                        // reassigned. Later taps then keep the earlier forceShow flags, and the
                        // adapter receives a new list.
                        this[position] = this[position].copy(
                            forceShow = true
                        )
                    }
                adapter.dispatchData(comments)
            }
        )
        binding.recyclerAnswers.adapter = adapter


        // Tied to the view's lifecycleScope, so collection stops when the fragment's view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.addComment.collect {
                // Any state other than Success or Loading, including a null result, falls to the
                // else branch.
                when (it?.state) {
                    ResultState.Success -> {
                        loadingDialog?.dismiss()
                        // The server message is shown for every success, but the input is cleared
                        // only when result.ok is true.
                        this@AnswerFragment.showServerMessage(result = it)
                        if (it.result?.ok == true) {
                            binding.edtComment.setText("")
                        }
                        // A StateFlow replays its current value to new collectors. Resetting after
                        // a success stops the message from showing again when the view is
                        // recreated.
                        viewModel.resetAdd()
                    }

                    ResultState.Loading -> {}
                    else -> {
                        loadingDialog?.dismiss()
                        this@AnswerFragment.showConnectionSnack()
                    }
                }
            }
        }

        binding.icSend.setOnClickListener {
            val commentValue = binding.edtComment.text.toString()
            // Blank input never reaches the view model; it only shows an error snack.
            if (commentValue.isNotBlank()) {
                loadingDialog = LoadingDialog(requireContext()).apply { show() }
                viewModel.addComment(
                    imdbId = imdbId,
                    postId = postId,
                    content = commentValue,
                    spoiler = binding.checkboxSpoiler.isChecked,
                    parent = parentId
                )
            } else {
                showSnack(
                    text = requireActivity().getString(R.string.enter_comment),
                    state = SnackState.Error
                )
            }
        }

        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }

}
