/*
 * Shows serial genres as a two-column grid by collecting the view model's genre state while the
 * view exists. A Loading state shows a dialog and asks the view model to fetch. The fetched Result
 * then replaces that state, and a Success with an ok model builds the grid, whose item clicks
 * navigate through the activity's NavController. Any other state, null included, dismisses the
 * dialog and shows a connection snack.
 */
package com.dorrorel.movie.ui.screens.genre.serial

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
import com.dorrorel.movie.databinding.FragmentSerialGenreBinding
import com.dorrorel.movie.ui.adapters.GenreAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import kotlinx.coroutines.launch

class SerialGenreFragment : Fragment() {

    /**
     * Scoped to this fragment, so the state outlives recreation of the view and a new collector
     * first receives the current value.
     */
    private val viewModel by viewModels<SerialGenreViewModel>()
    lateinit var binding: FragmentSerialGenreBinding
    /**
     * Kept so the Success and error branches can dismiss the dialog shown in the Loading branch;
     * null until a Loading state arrives.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = FragmentSerialGenreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {

            viewModel.genre.collect {

                when (it?.state) {

                    ResultState.Success -> {
                        loadingDialog?.dismiss()

                        // A null result, or a model whose ok flag is false, leaves the grid empty
                        // and shows no message.
                        it.result?.let { genreModel ->

                            if (genreModel.ok) {

                                val adapter = GenreAdapter(
                                    genreModel.content,
                                    "series"
                                ) { genre ->

                                    navigateToMovie(
                                        genre, findNavController(), From.Genre
                                    )
                                }

                                val layoutManager = GridLayoutManager(requireContext(), 2)

                                binding.recyclerGenres.adapter = adapter
                                binding.recyclerGenres.layoutManager = layoutManager
                                binding.recyclerGenres.setHasFixedSize(true)
                            }
                        }
                    }

                    ResultState.Loading -> {
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        // The request starts only here, so nothing is fetched until a Loading
                        // state is collected.
                        viewModel.getGenres()
                    }

                    else -> {
                        loadingDialog?.dismiss()
                        this@SerialGenreFragment.showConnectionSnack()
                    }
                }
            }
        }
    }

    /**
     * Uses the controller held by MainActivity, so this fragment must be hosted by that activity.
     */
    private fun findNavController(): NavController {
        return (requireActivity() as MainActivity).navController
    }
}
