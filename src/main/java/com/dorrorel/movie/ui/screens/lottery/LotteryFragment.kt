/*
 * Shows a lottery's title, description, draw time, extra notes and winners by collecting the view
 * model's lottery state flow. When a value with the Loading state arrives, the fragment opens a
 * dialog and asks the view model to fetch. The fetched result replaces the flow's value. On
 * Success the dialog closes and the views are filled, or the server message is shown when the
 * result is not ok. Any other state, null included, shows a connection snackbar.
 */
package com.dorrorel.movie.ui.screens.lottery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.databinding.FragmentLotteryBinding
import com.dorrorel.movie.ui.adapters.WinnerAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class LotteryFragment : Fragment() {

    private val viewModel: LotteryViewModel by viewModels()
    lateinit var binding: FragmentLotteryBinding
    var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentLotteryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // A StateFlow gives a new collector its current value at once, so the branch below
            // runs for the latest state without waiting for a change.
            viewModel.lottery.collect {
                when {
                    // The collected value is nullable, so a null falls through to the else branch.
                    it?.state == ResultState.Success -> {
                        loadingDialog?.dismiss()
                        if (it.result?.ok == true) {
                            val data = it.result!!
                            binding.lotteryTitle.text = data.lotteryTitle

                            binding.lotteryDescription.text = data.lotteryDescription

                            // The time is prefixed with a fixed label in the app's display
                            // language.
                            binding.lotteryTime.text = "زمان قرعه کشی: ${data.lotteryTime}"

                            if (!data.moreInfo.isNullOrEmpty()) {
                                // Each note gets a dash and a blank line between notes, so ["a",
                                // "b"] becomes "- a\n\n- b".
                                val info =
                                    data.moreInfo!!.joinToString(separator = "\n\n") { "- $it" }
                                binding.lotteryMoreInfo.text = info
                            } else {
                                binding.lotteryMoreInfo.visibility = View.GONE
                            }

                            if (!data.winners.isNullOrEmpty()) {
                                binding.recyclerWinners.adapter = WinnerAdapter(data.winners!!)
                            } else {
                                binding.txtWinnersList.visibility = View.GONE
                                binding.recyclerWinners.visibility = View.GONE
                            }

                        } else {
                            showServerMessage(result = it)
                        }
                    }

                    it?.state == ResultState.Loading -> {
                        // Each Loading value creates a new dialog and replaces this reference. The
                        // fetch runs in the view model's scope, not in this collector.
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        viewModel.loadLottery()
                    }

                    else -> {
                        showConnectionSnack()
                        // The dialog is also dismissed here, so a failed fetch does not leave it
                        // on screen.
                        loadingDialog?.dismiss()
                    }
                }
            }
        }

        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }
}
