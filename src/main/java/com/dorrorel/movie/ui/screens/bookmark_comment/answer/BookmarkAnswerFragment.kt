/*
 * Shows the replies to one comment on a bookmark list and lets the user post a new reply. The
 * navigation arguments carry the replies as JSON, a count for the title, and the parent and list
 * ids needed for posting. The parsed replies feed a CommentAdapter. Sending opens a loading dialog
 * and calls the view model, which publishes the outcome through a StateFlow collected here. The
 * collector closes the dialog, reacts to the result and resets the flow.
 */
package com.dorrorel.movie.ui.screens.bookmark_comment.answer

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
import com.dorrorel.movie.databinding.FragmentBookmarkAnswerBinding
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

class BookmarkAnswerFragment() : Fragment() {

    lateinit var binding: FragmentBookmarkAnswerBinding

    private val viewModel: BookmarkAnswerViewModel by viewModels()

    var loadingDialog: LoadingDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBookmarkAnswerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val answers = requireArguments().getString("answers")
        val title = requireArguments().getString("count")
        // Both `parent` and `list_id` must be present, or `!!` throws before the view is set up.
        val parent = requireArguments().getString("parent")!!
        val listId = requireArguments().getString("list_id")!!

        // The `count` argument is put in front of a fixed label.
        binding.txtTitle.text = "$title \u06a9\u0627\u0645\u0646\u062a \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u06a9\u0627\u0645\u0646\u062a"

        val type = object : TypeToken<List<Comment>>() {}.type
        // Gson returns null for a missing or empty `answers` string, so that case becomes an empty
        // list.
        var data : List<Comment> =
            Gson().fromJson<List<Comment>>(answers, type) ?: emptyList()
        // The first callback opens the publisher's profile by inviter code, the second does
        // nothing, and the third reveals one item.
        val adapterBookmark = CommentAdapter(data, false, {
            val bundle = Bundle()
            bundle.putString("invite_code", it.publisherInviterCode)
            findNavController().navigate(
                R.id.action_bookmarkAnswerFragment_to_profileFragment,
                bundle,
                null
            )
        }, {}, { position, adapterBookmark ->
            val newData = data.toMutableList()
            // Only the tapped item changes. For example, position 2 of a five-item list gets
            // `forceShow = true` and the other four keep their values.
            newData[position] = newData[position].copy(forceShow = true)
            // Reassigning `data` lets later reveals build on this list; without it, each tap would
            // start from the original and undo earlier reveals.
            data = newData
            adapterBookmark.dispatchData(newData)
        })

        binding.recyclerAnswers.adapter = adapterBookmark

        // Tying collection to the view lifecycle stops it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.addComment.collect {
                when (it?.state) {
                    ResultState.Success -> {
                        loadingDialog?.dismiss()
                        showServerMessage(null, it)
                        if (it?.result?.ok == true) {
                            binding.edtComment.setText("")
                        }
                        // A StateFlow replays its latest value to a new collector, so resetting
                        // prevents the same success from being handled again.
                        viewModel.resetAdd()
                    }
                    ResultState.Loading -> {
                    }
                    else -> {
                        // Any state other than Success or Loading, including a null value, closes
                        // the dialog and shows the connection message.
                        loadingDialog?.dismiss()
                        showConnectionSnack()
                    }
                }
            }
        }


        binding.icSend.setOnClickListener {
            val comment = binding.edtComment.text.toString()
            if (!comment.isNullOrBlank()) {
                // The dialog is stored in a field so the collector above can dismiss it when a
                // result arrives.
                loadingDialog = LoadingDialog(requireContext()).apply { show() }
                viewModel.addComment(
                    listId,
                    comment,
                    binding.checkboxSpoiler.isChecked,
                    parent
                )
            } else {
                // A blank or whitespace-only reply is not sent; an error snack is shown instead.
                showSnack(requireActivity().getString(R.string.enter_comment), SnackState.Error)
            }
        }

        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }

    }
}
