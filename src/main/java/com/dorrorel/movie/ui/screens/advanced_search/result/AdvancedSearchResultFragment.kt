/*
 * Shows the results of an advanced search from a view model shared at activity scope. While the
 * view exists it collects the search flow, and for each successful result it fills the title and
 * description and binds a three-column movie grid whose clicks open the movie tagged as coming
 * from search. The back icon hands off to the activity's back handling.
 */
package com.dorrorel.movie.ui.screens.advanced_search.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dorrorel.movie.data.model.From
import com.dorrorel.movie.data.model.navigateToMovie
import com.dorrorel.movie.databinding.FragmentAdvancedSearchResultBinding
import com.dorrorel.movie.ui.adapters.MovieAdapter
import com.dorrorel.movie.ui.screens.advanced_search.AdvancedSearchViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AdvancedSearchResultFragment : Fragment() {

    /**
     * Shared with the other fragments of the same activity, so the search state set elsewhere is
     * read here.
     */
    private val viewModel: AdvancedSearchViewModel by sharedViewModel()
    lateinit var binding: FragmentAdvancedSearchResultBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAdvancedSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to the view lifecycle, so collection stops when the view is destroyed and the
        // binding is not touched afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.search.collect {
                // A null state or null result is skipped, and a result that is not ok leaves the
                // views as they were.
                it?.result?.let {
                    if (it.ok) {
                        binding.txtTitle.text = it.listTitle
                        if (!it.description.isNullOrEmpty()) {
                            binding.txtDescription.text = it.description
                        } else binding.txtDescription.visibility = View.GONE
                        // A new adapter is built for each successful emission, replacing the
                        // previous list.
                        val adapter = MovieAdapter(it.content, 0, onMovieClicked = { movieContent ->
                            navigateToMovie(movieContent, from = From.Search)
                        })

                        binding.recyclerSearch.adapter = adapter
                        binding.recyclerSearch.layoutManager = GridLayoutManager(requireContext(), 3)
                        binding.recyclerSearch.setHasFixedSize(true)
                    }
                }
            }
        }
        binding.icBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
}
