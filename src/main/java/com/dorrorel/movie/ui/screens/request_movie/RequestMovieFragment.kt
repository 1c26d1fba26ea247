/*
 * Lets the user submit an IMDb id as a request and shows how that request ended. Tapping the send
 * button opens a loading dialog and asks the view model to send the id. A collector started in
 * onViewCreated watches the view model's request flow: a success closes the dialog and shows the
 * server's message, and any other non-loading result closes it and shows a connection snack. The
 * back icon navigates up.
 */
package com.dorrorel.movie.ui.screens.request_movie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.databinding.FragmentRequestMovieBinding
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class RequestMovieFragment : Fragment() {

    lateinit var binding: FragmentRequestMovieBinding
    private val viewModel by viewModels<RequestMovieViewModel>()
    var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRequestMovieBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection runs in the fragment's lifecycleScope and continues until that scope is
        // cancelled.
        lifecycleScope.launch {
            viewModel.request.collect { result ->
                when {
                    // With a null result, result?.state is null, which is neither Success nor
                    // Loading, so a null result takes the next branch.
                    result?.state == ResultState.Success -> {
                        loadingDialog?.dismiss()
                        showServerMessage(result = result)
                    }

                    // A Loading state matches neither branch, so nothing is done and the dialog
                    // stays open until a later value arrives.
                    result?.state != ResultState.Loading -> {
                        // any other non-loading state is treated as a connection failure
                        showConnectionSnack()
                        loadingDialog?.dismiss()
                    }
                }
            }
        }

        binding.btnSendRequest.setOnClickListener {
            val imdbId = binding.edtImdbId.text.toString()

            // Only an empty field is rejected; the text is sent exactly as typed, without
            // trimming.
            if (imdbId.isNotEmpty()) {
                // A new dialog is made on each tap and stored here, so the collector's dismiss
                // closes only the latest one.
                loadingDialog = LoadingDialog(requireContext())
                loadingDialog?.show()
                viewModel.requestMovie(imdbId)
            } else {
                // An empty id shows an error snack and sends nothing.
                showSnack(
                    "\u0634\u0646\u0627\u0633\u0647 IMDb \u0641\u06cc\u0644\u0645 \u06cc\u0627 \u0633\u0631\u06cc\u0627\u0644 \u0645\u0648\u0631\u062f\u0646\u0638\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.",
                    SnackState.Error
                )
            }
        }

        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }
}
