/*
 * Shows the payment history as scrollable text, driven by the view model's payments flow. A
 * Loading state opens a loading dialog and asks the view model to fetch; Success either fills the
 * text or shows the server message; any other state shows a connection snackbar. The dialog is
 * dismissed when a non-Loading result arrives and again when the view is destroyed.
 */
package com.dorrorel.movie.ui.screens.payment_history

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.databinding.FragmentPaymentHistoryBinding
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PaymentHistoryFragment : Fragment() {

    lateinit var binding: FragmentPaymentHistoryBinding

    private var loadingDialog: LoadingDialog? = null

    private val viewModel: PaymentHistoryViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPaymentHistoryBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Lets the text view scroll long history text itself without a surrounding scroll
        // container.
        binding.txtPaymentHistory.movementMethod = ScrollingMovementMethod()

        // Collection is tied to the view lifecycle, so it is cancelled when the view is destroyed
        // and begins again with the flow's current value when the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.payments.collect {
                when (it.state) {
                    ResultState.Success -> {
                        loadingDialog?.dismiss()
                        val res = it.result
                        if (res != null && res.ok) {
                            // Each payment becomes one line separated by a blank line, so payments
                            // "A" and "B" give "- A\n\n- B"; an empty list leaves the text empty.
                            binding.txtPaymentHistory.text = res.payments.joinToString("\n\n") { p ->
                                "- ${p.text}"
                            }
                        } else {
                            // Reached when the result is null or not ok.
                            showServerMessage(result = it)
                        }
                    }

                    ResultState.Loading -> {
                        // A new dialog is made for each Loading value, replacing the earlier
                        // reference.
                        loadingDialog = LoadingDialog(context = requireContext())
                        loadingDialog!!.show()
                        // The request starts only once a Loading value is observed here.
                        viewModel.getPaymentHistory()
                    }

                    else -> {
                        showConnectionSnack()
                        loadingDialog?.dismiss()
                    }
                }
            }
        }

        binding.icBack.setOnClickListener { findNavController().navigateUp() }
    }

    override fun onDestroyView() {
        // Dismissed and cleared so the dialog does not outlive the view it belongs to.
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}
