/*
 * Builds an advanced search form for movies and series from filter options supplied by a shared
 * view model, and starts searches with the chosen filters. The advancedSearch flow drives setup.
 * Its Loading state shows a progress dialog and asks the view model for the options, and a Success
 * then wires a post-type picker. Picking a post type clears every selection held in SearchSave and
 * rebuilds the genre, country, age, point, sort and (for position 1) year dialogs, plus the search
 * button. The search flow only closes the progress dialog opened by a search tap.
 */
package com.dorrorel.movie.ui.screens.advanced_search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.data.model.IDItem
import com.dorrorel.movie.data.model.ValueItem
import com.dorrorel.movie.data.model.Year
import com.dorrorel.movie.databinding.FragmentAdvancedSearchBinding
import com.dorrorel.movie.ui.dialogs.CheckDialog
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.dialogs.TextDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AdvancedSearchFragment : Fragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated, so every later use finds it set.
     */
    lateinit var binding: FragmentAdvancedSearchBinding
    /**
     * Holds only the most recently shown dialog; each show replaces the reference, so only that
     * one can be dismissed from here.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so its flows and state
     * outlive this fragment's view.
     */
    private val viewModel by sharedViewModel<AdvancedSearchViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentAdvancedSearchBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and cannot touch a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.search.collect { result ->
                when (result?.state) {
                    // Loading leaves the dialog open; any other state, including a null result,
                    // closes it.
                    ResultState.Loading -> {}

                    else -> {
                        // Closes the dialog shown by a search tap.
                        loadingDialog?.dismiss()
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.advancedSearch.collect { result ->
                when (result?.state) {
                    ResultState.Success -> {
                        // Closes the dialog opened in the Loading branch once the options arrive.
                        loadingDialog?.dismiss()
                        val data = result.result
                        if (data != null) {
                            // Prepends an entry with an empty value so that position 0 in the
                            // picker means no post type and stores "".
                            val postType = listOf(ValueItem("انتخاب کنید", "")) + data.postType
                            // Every pick resets all dependent buttons and SearchSave fields before
                            // rebuilding the dialogs, so filters from the previous post type never
                            // carry over.
                            val postTypeDialog =
                                TextDialog(requireContext(), postType, ValueItem::title) { item, position ->
                                    binding.btnPublishYearFrom.setText("انتخاب کنید")
                                    binding.btnPublishYearTo.setText("انتخاب کنید")
                                    binding.btnGenre.setText("انتخاب کنید")
                                    binding.btnCountry.setText("انتخاب کنید")
                                    binding.btnAgeRate.setText("انتخاب کنید")
                                    binding.btnPoint.setText("انتخاب کنید")

                                    SearchSave.selectedGenres.clear()
                                    SearchSave.selectedCountries.clear()
                                    SearchSave.selectedPostType = item.value
                                    SearchSave.selectedYearFrom = ""
                                    SearchSave.selectedYearTo = ""
                                    SearchSave.selectedAgeRate = ""
                                    SearchSave.selectedPoint = ""
                                    SearchSave.selectedSort = ""

                                    binding.btnSelectPostType.setText(item.title)
                                    // Position 0 is the prepended empty entry, so the filter area
                                    // is hidden and the prompt text is shown instead.
                                    when(position) {
                                        0 -> {
                                            binding.txtChoosePostType.visibility = View.VISIBLE
                                            binding.mainSpinners.visibility = View.GONE
                                        }

                                        else -> {
                                            binding.txtChoosePostType.visibility = View.GONE
                                            binding.mainSpinners.visibility = View.VISIBLE

                                            // The same title string heads the sort and point lists
                                            // as a first entry to choose for clearing the
                                            // selection.
                                            var sort = listOf(ValueItem(title = "انتخاب کنید")) + data.sortBy
                                            var point = listOf(ValueItem(title = "انتخاب کنید")) + data.IMDbRate

                                            val genres: List<IDItem>
                                            val countries: List<IDItem>
                                            val ageRate: List<IDItem>

                                            // Position 1 takes the first branch; every position
                                            // above 1 takes the second.
                                            when(position == 1) {
                                                true -> {
                                                    // movie
                                                    binding.layoutYearFilter.visibility = View.VISIBLE
                                                    binding.layoutSort.visibility = View.VISIBLE
                                                    genres = data.movieGenres
                                                    countries = data.movieCountries
                                                    // The leading entry uses id -1, which the age dialog
                                                    // below turns into an empty selection.
                                                    ageRate = listOf(IDItem("انتخاب کنید", -1)) + data.movieAgeRatings
                                                    // Position 0 stores "" rather than the leading
                                                    // entry's text, but the button still shows that
                                                    // entry's text.
                                                    val yearFromDialog = TextDialog(requireContext(),
                                                        listOf(Year("انتخاب کنید"))+data.moviePublishYearFrom, Year::year) { item, position ->
                                                        SearchSave.selectedYearFrom =
                                                            when(position == 0) { true -> ""; else -> item.year }
                                                        binding.btnPublishYearFrom.setText(item.year)
                                                    }
                                                    val yearToDialog = TextDialog(requireContext(),
                                                        listOf(Year("انتخاب کنید"))+data.moviePublishYearTo, Year::year) { item, position ->
                                                        SearchSave.selectedYearTo =
                                                            when(position == 0) { true -> ""; else -> item.year }
                                                        binding.btnPublishYearTo.setText(item.year)
                                                    }

                                                    // Only this branch wires the year buttons; the other
                                                    // branch hides their layout.
                                                    binding.btnPublishYearFrom.setOnClickListener {
                                                        yearFromDialog.show()
                                                    }
                                                    binding.btnPublishYearTo.setOnClickListener {
                                                        yearToDialog.show()
                                                    }

                                                    // setOnClickListener replaces the previous listener,
                                                    // so after each post-type pick only the latest
                                                    // branch's search call runs.
                                                    binding.btnSearch.setOnClickListener {
                                                        // A new dialog is created per tap; the search flow's
                                                        // collector dismisses it.
                                                        loadingDialog = LoadingDialog(requireContext())
                                                        loadingDialog!!.show()

                                                        // Joins the ids with hyphens, so selected genres
                                                        // with ids 3 and 7 give "3-7"; with none selected
                                                        // the value is "".
                                                        val genreId = when(SearchSave.selectedGenres.isEmpty()) { true -> ""; else -> SearchSave.selectedGenres.map { it.id }.joinToString("-") }
                                                        val countryId = when(SearchSave.selectedCountries.isEmpty()) { true -> ""; else -> SearchSave.selectedCountries.map { it.id }.joinToString("-") }

                                                        // Fills the genre, country, age and year arguments
                                                        // and passes null for the three arguments that the
                                                        // other branch uses instead.
                                                        viewModel.advancedSearch(SearchSave.selectedPostType, SearchSave.selectedPoint, genreId, countryId, SearchSave.selectedAgeRate,
                                                            SearchSave.selectedYearFrom, SearchSave.selectedYearTo, null, null, null, SearchSave.selectedSort)
                                                    }
                                                }

                                                else -> {
                                                    // series
                                                    binding.layoutYearFilter.visibility = View.GONE
                                                    binding.layoutSort.visibility = View.GONE
                                                    genres = data.seriesGenres
                                                    countries = data.seriesCountries
                                                    // The leading entry uses id -1 here too, so the
                                                    // shared age dialog below handles both branches the
                                                    // same way.
                                                    ageRate = listOf(IDItem("انتخاب کنید", -1)) + data.seriesAgeRatings

                                                    binding.btnSearch.setOnClickListener {
                                                        loadingDialog = LoadingDialog(requireContext())
                                                        loadingDialog!!.show()

                                                        val genreId = when(SearchSave.selectedGenres.isEmpty()) { true -> ""; else -> SearchSave.selectedGenres.map { it.id }.joinToString("-") }
                                                        val countryId = when(SearchSave.selectedCountries.isEmpty()) { true -> ""; else -> SearchSave.selectedCountries.map { it.id }.joinToString("-") }

                                                        // Passes null in the genre, country, age and year
                                                        // argument positions and fills the three later
                                                        // positions, the reverse of the first branch.
                                                        viewModel.advancedSearch(SearchSave.selectedPostType, SearchSave.selectedPoint, null, null, null,
                                                            null, null, genreId, countryId, SearchSave.selectedAgeRate, SearchSave.selectedSort)
                                                    }
                                                }
                                            }

                                            // The toggle callback adds the item to or removes it
                                            // from the shared list, then updates the button label
                                            // from the list size.
                                            val genreDialog = CheckDialog(requireContext(), genres, IDItem::title, IDItem::checked) { idItem, checked, _ ->
                                                if (checked) {
                                                    SearchSave.selectedGenres.add(idItem)
                                                } else {
                                                    SearchSave.selectedGenres.remove(idItem)
                                                }
                                                if (SearchSave.selectedGenres.isEmpty()) {
                                                    binding.btnGenre.setText("انتخاب کنید")
                                                } else {
                                                    // With two genres checked the label reads "2"
                                                    // followed by the suffix text.
                                                    binding.btnGenre.setText("${SearchSave.selectedGenres.size} انتخاب شده")
                                                }
                                            }
                                            // Follows the same steps as the genre dialog, but for
                                            // the shared country list.
                                            val countryDialog = CheckDialog(requireContext(), countries, IDItem::title, IDItem::checked) { idItem, checked, _ ->
                                                if (checked) {
                                                    SearchSave.selectedCountries.add(idItem)
                                                } else {
                                                    SearchSave.selectedCountries.remove(idItem)
                                                }
                                                if (SearchSave.selectedCountries.isEmpty()) {
                                                    binding.btnCountry.setText("انتخاب کنید")
                                                } else {
                                                    binding.btnCountry.setText("${SearchSave.selectedCountries.size} انتخاب شده")
                                                }
                                            }
                                            // Maps the id -1 entry to "" and any other id to its
                                            // decimal string, so id 12 is stored as "12".
                                            val ageDialog = TextDialog(requireContext(), ageRate, IDItem::title) { idItem, _ ->
                                                SearchSave.selectedAgeRate =
                                                    when(idItem.id == -1) { true -> ""; else -> idItem.id.toString() }
                                                binding.btnAgeRate.setText(idItem.title)
                                            }
                                            // Stores the item's value as is, so the leading entry
                                            // stores whatever value that item was built with.
                                            val rateDialog = TextDialog(requireContext(), point, ValueItem::title) { valueItem, _ ->
                                                SearchSave.selectedPoint = valueItem.value
                                                binding.btnPoint.setText(valueItem.title)
                                            }
                                            // Sort is also wired in the second branch, where its
                                            // layout is hidden, so there it keeps the "" set at
                                            // the post-type reset unless chosen.
                                            val sortDialog = TextDialog(requireContext(), sort, ValueItem::title) { valueItem, _ ->
                                                SearchSave.selectedSort = valueItem.value
                                                binding.btnSort.setText(valueItem.title)
                                            }

                                            // These listeners are re-set on every post-type pick,
                                            // so each button opens the dialog built for the
                                            // current option lists.
                                            binding.btnCountry.setOnClickListener {
                                                countryDialog.show()
                                            }
                                            binding.btnGenre.setOnClickListener {
                                                genreDialog.show()
                                            }
                                            binding.btnSort.setOnClickListener {
                                                sortDialog.show()
                                            }
                                            binding.btnAgeRate.setOnClickListener {
                                                ageDialog.show()
                                            }
                                            binding.btnPoint.setOnClickListener {
                                                rateDialog.show()
                                            }
                                        }
                                    }
                                }

                            // Re-set on every Success, so the picker always uses the latest option
                            // data.
                            binding.btnSelectPostType.setOnClickListener {
                                postTypeDialog.show()
                            }
                        }
                    }

                    // Shows a dialog and requests the options; a later Success closes it and
                    // builds the form.
                    ResultState.Loading -> {
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        viewModel.getAdvancedSearch()
                    }

                    else -> {
                        // Any other state, including a null result, shows the connection snackbar
                        // and closes any open dialog.
                        showConnectionSnack()
                        loadingDialog?.dismiss()
                    }
                }
            }
        }

        // Returns to the previous destination in the navigation back stack.
        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }
}
