/*
 * Shows the movie request history in a list, with a spinner that filters it by status. The
 * fragment collects the view model's requests flow. On Loading it shows a dialog and triggers the
 * history fetch. On Success it merges the three status lists from the response into requests,
 * tagging each item with its status, and hands them to the adapter. The spinner always filters
 * that cached merged list.
 */
package com.dorrorel.movie.ui.screens.request_movie.request_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.Request
import com.dorrorel.movie.databinding.FragmentMovieRequestsListBinding
import com.dorrorel.movie.ui.adapters.RequestAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.onItemSelected
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.launch

class RequestListFragment : Fragment() {
    lateinit var binding: FragmentMovieRequestsListBinding
    private val viewModel:RequestListViewModel by viewModels()
    /**
     * Merged list from the last successful response; spinner filtering reads this, not the
     * adapter's current contents.
     */
    var requests:List<Request> = listOf()
    var loadingDialog:LoadingDialog?=null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMovieRequestsListBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Seeded with requests, which is empty on a new fragment but can still hold earlier data
        // when only the view is recreated.
        val requestAdapter = RequestAdapter(requests)
        binding.recyclerRequests.adapter = requestAdapter
        
        
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.white_spinner_layout,
            listOf("نمایش همه","درحال رسیدگی","تایید و اضافه شده","رد و اضافه نشده").toTypedArray(),
        )
        adapter.setDropDownViewResource(R.layout.white_spinner_dropdown_layout)
        binding.spinnerFilter.adapter = adapter
        // Positions follow the label order above: 0 shows everything, while 1 to 3 keep only items
        // whose type was set to pending, published or rejected in the Success branch.
        binding.spinnerFilter.onItemSelected { pos ->
            when (pos) {
                0 -> requestAdapter.dispatchData(requests)
                1 -> requestAdapter.dispatchData(requests.filter { it.type == "pending" })
                2 -> requestAdapter.dispatchData(requests.filter { it.type == "published" })
                3 -> requestAdapter.dispatchData(requests.filter { it.type == "rejected" })
            }
        }
        
        
        // Collection is bound to the view lifecycle, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.requests.collect { requests ->
                when (requests?.state) {
                    ResultState.Loading -> {
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        // the history is fetched once the loading state is observed
                        viewModel.getRequestsHistory()
                    }

                    ResultState.Success -> {
                        loadingDialog?.dismiss()
                        val data = requests.result

                        // A null result, or one whose ok flag is false, is shown as a server
                        // message instead of being loaded as data.
                        if (data != null && data.ok) {
                            val pending = data.requests?.pending.orEmpty().map { it.copy(type = "pending") }
                            val published = data.requests?.published.orEmpty().map { it.copy(type = "published") }
                            val rejected = data.requests?.rejected.orEmpty().map { it.copy(type = "rejected") }

                            // Order is pending, then published, then rejected; for example, 2
                            // pending and 1 rejected give three items with the rejected one last.
                            this@RequestListFragment.requests = pending + published + rejected
                            requestAdapter.dispatchData(this@RequestListFragment.requests)


                        } else {
                            showServerMessage(
                                result = requests
                            )
                        }
                    }

                    else -> {
                        showConnectionSnack()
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
