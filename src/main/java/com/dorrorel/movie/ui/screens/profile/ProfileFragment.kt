/*
 * Shows the profile of a user found by an invite code. The fragment collects the view model's user
 * flow; on a Loading state it shows a dialog and asks the view model to fetch, and the view model
 * writes the repository's result back into the same flow. That next emission either fills the
 * header, the bookmark lists and the share button, or dismisses the dialog and reports an error.
 */
package com.dorrorel.movie.ui.screens.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentProfileBinding
import com.dorrorel.movie.ui.adapters.BookmarkProfileAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.load
import com.dorrorel.movie.utils.share
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.launch

class ProfileFragment : Fragment() {
    private val viewModel by viewModels<ProfileViewModel>()
    /**
     * Set in onCreateView, which runs before onViewCreated, so every use below finds it
     * initialised.
     */
    lateinit var binding: FragmentProfileBinding
    /**
     * Kept as a field so a later Success or error emission can dismiss the dialog that the Loading
     * branch opened.
     */
    private var loadingDialog: LoadingDialog? = null
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The caller must pass "invite_code"; if it is absent, the !! throws and the screen
        // crashes on opening.
        val inviteCode = requireArguments().getString("invite_code")!!
        // Collection is bound to the view lifecycle. A StateFlow replays its latest value to a new
        // collector, so a recreated view redraws from the retained result and does not fetch
        // again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.user.collect {
                when (it.state) {
                    ResultState.Loading -> {
                        loadingDialog = LoadingDialog(requireContext()).apply {
                            show()
                        }
                        // The loading state starts the actual request
                        viewModel.getUser(inviteCode)
                    }
                    ResultState.Success -> {
                        loadingDialog?.dismiss()
                        // A response can arrive with ok false; it is then shown as a server
                        // message and not as profile data.
                        if (it.result?.ok == true) {
                            binding.apply {
                                txtUsername.text = it.result.username
                                imgAvatar.load(Constants.buildAvatarUrl(it.result.pic))
                                txtLevel.text = it.result.level
                                txtPoint.text = "${it.result.point} امتیاز"
                                txtListsCount.text = "${it.result.listsCount} لیست ساخته شده"
                                txtUserOld.text = it.result.old
                                avatarProgress.setProgress(it.result.progressPercent)
                            }
                            // The adapter is set only when lists exist, so an empty or null list
                            // leaves the recycler without items.
                            if (!it.result.lists.isNullOrEmpty()) {
                                // Inside this click lambda, it is the tapped list item, and its
                                // listId is passed on to the bookmark screen.
                                val adapter = BookmarkProfileAdapter(it.result.lists) {
                                    val bundle = Bundle().apply {
                                        putString("list_id", it.listId)
                                    }
                                    findNavController().navigate(
                                        R.id.action_profileFragment_to_bookmarkFragment,
                                        bundle
                                    )
                                }
                                binding.recyclerLists.adapter = adapter
                            }
                            // The listener's parameter is named _ so that it still refers to the
                            // Result, whose username goes into the shared text.
                            binding.icShare.setOnClickListener { _ ->
                                val link =
                                    "https://movieapp.example/user/" + inviteCode.encode()
                                val message =
                                    "کاربر ${it.result.username} را در اپلیکیشن فیلم‌نما مشاهده کنید:\n$link"
                                message.share(requireContext())
                            }
                        } else {
                            showServerMessage(result = it)
                        }
                    }
                    else -> {
                        loadingDialog?.dismiss()
                        showConnectionSnack()
                    }
                }
            }
        }
        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }
}
