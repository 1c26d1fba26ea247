/*
 * Shows the users referred by this account and opens a profile when one is tapped. A collection of
 * the view model's result flow lasts as long as the view, and each result's state drives the
 * screen: Loading opens a dialog and starts a fetch, Success fills the list or shows the server's
 * message, and anything else shows a connection snackbar.
 */
package com.dorrorel.movie.ui.screens.referrers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentReferrersBinding
import com.dorrorel.movie.ui.adapters.ReferrerAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.launch

class ReferrersFragment : Fragment() {

    lateinit var binding: FragmentReferrersBinding
    private val viewModel: ReferrersViewModel by viewModels()
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReferrersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection stops when the view is destroyed; a recreated view first receives the
        // StateFlow's current value, so the last result is drawn again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.referrers.collect { res ->
                when (res?.state) {
                    ResultState.Success -> {
                        loadingDialog?.dismiss()
                        // A null or not-ok result is shown as a server message; an ok result must
                        // carry a non-null referreds list, or the !! throws.
                        if (res.result != null && res.result.ok) {
                            val adapter = ReferrerAdapter(res.result.referreds!!) {
                                val bundle = Bundle()
                                // The profile screen reads the tapped referrer's code under the
                                // key "invite_code".
                                bundle.putString("invite_code", it.inviteCode)
                                findNavController().navigate(
                                    R.id.action_referrersFragment_to_profileFragment,
                                    bundle
                                )
                            }
                            binding.recyclerReferrers.adapter = adapter
                        } else {
                            showServerMessage(result = res)
                        }
                    }

                    ResultState.Loading -> {
                        // The fetch is started only from here, so data loads only when the flow
                        // emits a Loading state; each emission opens a new dialog.
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        viewModel.loadReferrers()
                    }

                    else -> {
                        // This branch also handles a null result and any state other than Success
                        // or Loading.
                        showConnectionSnack()
                        loadingDialog?.dismiss()
                    }
                }
            }
        }

        binding.run {
            icBack.setOnClickListener {
                findNavController().navigateUp()
            }
        }
    }

}
