/*
 * Shows the list of best users and opens a user's profile on tap. It collects the view model's
 * users flow and reacts to each state. On a Loading state it opens a loading dialog and asks the
 * view model to fetch. The fetched Result then comes back through the same collector as a new
 * state, where the dialog is dismissed and either the list is filled or an error is shown.
 */
package com.dorrorel.movie.ui.screens.bests.best_users

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentBestUsersBinding
import com.dorrorel.movie.ui.adapters.BestUsersAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.launch

class BestUsersFragment : Fragment() {
    private val viewModel: BestUsersViewModel by viewModels()
    lateinit var binding: FragmentBestUsersBinding
    private var loadingDialog: LoadingDialog? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState:  Bundle?):  View {
        binding = FragmentBestUsersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view:  View, savedInstanceState:  Bundle?) {
        // Collection is tied to the view lifecycle and stops when the view is destroyed; a
        // StateFlow hands its current value to every new collector, so a recreated view reacts to
        // the last stored state at once.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.users.collect {
                when (it.state) {
                    ResultState.Loading -> {
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        // In this screen the fetch is only requested from this branch, so loading
                        // starts only when the flow reports Loading.
                        viewModel.getBestUsers()
                    }
                    ResultState.Success -> {
                        loadingDialog?.dismiss()
                        // A Success with a null result or with ok false is treated as a
                        // server-side refusal and passed to showServerMessage.
                        if (it.result != null && it.result.ok) {
                            val users = it.result.users
                            val adapter = BestUsersAdapter(users) { user ->
                                val bundle = Bundle()
                                bundle .putString("invite_code", user.inviteCode)
                                // The tapped user's invite code reaches the profile destination
                                // under the key invite_code.
                                findNavController().navigate(R.id.best_to_profile, bundle, null)
                            }
                            binding.recyclerUsers.adapter = adapter
                        } else showServerMessage(result = it)
                    }
                    else -> {
                        loadingDialog?.dismiss()
                        showConnectionSnack()
                    }
                }
            }
        }
    }
}
