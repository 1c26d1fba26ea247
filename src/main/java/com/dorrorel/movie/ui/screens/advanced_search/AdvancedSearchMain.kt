/*
 * Hosts the advanced search as a two-page pager that opens on page 1 and shows page 0 only after a
 * successful search. It shares its view model with other fragments, watches its search result and
 * uses a "showed" flag so each result gives at most one page switch or message. Back from page 0
 * returns to page 1; back from page 1 leaves the screen.
 */
package com.dorrorel.movie.ui.screens.advanced_search

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.databinding.FragmentAdvancedSearchMainBinding
import com.dorrorel.movie.ui.adapters.AdvancedSearchPagerAdapter
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AdvancedSearchMain : Fragment() {

    lateinit var binding: FragmentAdvancedSearchMainBinding

    private val viewModel: AdvancedSearchViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAdvancedSearchMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * On returning to the screen, a successful last search moves the pager back to page 0.
     */
    override fun onResume() {
        Log.e("tag", "resume")
        super.onResume()
        val value = viewModel.search.value
        if (value?.state == ResultState.Success) {
            if (value.result?.ok == true) {
                binding.pager.currentItem = 0
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.pager.adapter = AdvancedSearchPagerAdapter(this)
        // Without animation, so the screen opens directly on page 1.
        binding.pager.setCurrentItem(1, false)
        // Swiping is off, so only this code changes the page.
        binding.pager.isUserInputEnabled = false
        // Pager state is not restored, so the page always comes from the code above.
        binding.pager.isSaveEnabled = false

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.search.collect() {
                if (it != null && it.state == ResultState.Success) {
                    // The flag stops a result from switching pages or showing a message again
                    // after the view is recreated.
                    if (!it.showed) {
                        if (it.result?.ok == true)
                            binding.pager.currentItem = 0
                        else
                            showServerMessage(result = it)
                    }
                    viewModel.setShown()
                } else if (it?.state != ResultState.Loading) {
                    if (it?.showed != true)
                        showConnectionSnack()
                    viewModel.setShown()
                }
            }
        }
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner,object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.pager.currentItem == 0)
                    binding.pager.currentItem = 1
                else
                    findNavController().navigateUp()

            }
        })
    }
}
