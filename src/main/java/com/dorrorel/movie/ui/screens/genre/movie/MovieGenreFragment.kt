/*
 * Shows movie genres in a two-column grid driven by the genre StateFlow of MovieGenreViewModel. A
 * Loading state opens a LoadingDialog and asks the view model to fetch, which replaces the state.
 * Success dismisses the dialog and binds the content of an ok payload to the list. Any other
 * state, null included, dismisses the dialog and shows a connection snackbar. Tapping an item
 * calls navigateToMovie with From.Genre.
 */
package com.dorrorel.movie.ui.screens.genre.movie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.recyclerview.widget.GridLayoutManager
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.data.model.From
import com.dorrorel.movie.data.model.navigateToMovie
import com.dorrorel.movie.databinding.FragmentMovieGenreBinding
import com.dorrorel.movie.ui.adapters.GenreAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MovieGenreFragment : Fragment() {
    lateinit var binding: FragmentMovieGenreBinding
    private val viewModel by viewModels<MovieGenreViewModel>()
    var loadingDialog:LoadingDialog?=null

    /**
     * Uses the navController of the host activity rather than the fragment's own lookup, so the
     * fragment must be hosted by MainActivity or the cast throws.
     */
    fun findNavController(): NavController =
        ((requireActivity() as MainActivity).navController)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMovieGenreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
       // Collection stops when the view is destroyed. Because a StateFlow hands its current value
       // to each new collector, a recreated view redraws the last result, or starts another fetch
       // if the state is still Loading.
       viewLifecycleOwner.lifecycleScope.launch {
            viewModel.genre.collect { result ->

                if (result?.state == ResultState.Success) {
                    loadingDialog?.dismiss()

                    // A Success whose payload is not ok leaves the list unchanged and shows no
                    // message.
                    if (result.result?.ok == true){
                        val genreAdapter = GenreAdapter(
                            result.result.content,
                            "movie"
                        ) {
                            navigateToMovie(it, findNavController(), From.Genre)
                        }

                        val layoutManager = GridLayoutManager(requireContext(), 2)
                        binding.recyclerGenres.adapter = genreAdapter
                        binding.recyclerGenres.layoutManager = layoutManager
                        binding.recyclerGenres.setHasFixedSize(true)
                    }

                } else if (result?.state == ResultState.Loading) {
                    loadingDialog= LoadingDialog(requireContext())
                    loadingDialog!!.show()
                    viewModel.getGenres()

                } else{

                    loadingDialog?.dismiss()
                    showConnectionSnack()

                }

            }
        }


     }


}
