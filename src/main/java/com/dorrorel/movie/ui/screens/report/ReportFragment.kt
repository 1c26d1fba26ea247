/*
 * Runs a screen for reporting a problem with a movie or series, taking its type, title and imdb_id
 * from the fragment arguments. Input is validated on button press and passed to ReportViewModel,
 * and a coroutine collecting viewModel.report turns each emitted result into a success dialog, a
 * server message or a connection snack. The loading dialog shown before each request is dismissed
 * by that collector, so the two share the loadingDialog field. Any type other than "movie" is
 * handled as a series, which adds season and episode fields.
 */
package com.dorrorel.movie.ui.screens.report

import cn.pedant.SweetAlert.SweetAlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentReportBinding
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.launch

class ReportFragment : Fragment() {

    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    lateinit var binding: FragmentReportBinding
    private val viewModel: ReportViewModel by viewModels()
    /**
     * Replaced with a new dialog on each send and dismissed by the report collector.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Holds the code of the last checked radio button, 0 to 3, and stays null until one is
     * checked, which blocks sending.
     */
    var selectedProblem: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // requireArguments throws if the fragment has no arguments; the three strings themselves
        // may be null, and the send paths assume imdb_id is present.
        requireArguments().getString("type").also { type ->
            requireArguments().getString("title").also { title ->
                requireArguments().getString("imdb_id").also { imdbId ->
                    // Shows the outcome of a sent report
                    lifecycleScope.launch {
                        // Runs in the fragment's lifecycleScope, so collection stops when that
                        // scope is cancelled.
                        viewModel.report.collect {
                            // Dismisses whatever loading dialog is showing on every emission,
                            // including Loading ones.
                            loadingDialog?.dismiss()
                            if (it?.state == ResultState.Success) {
                                // A Success state can still carry a refusal: only a non-null
                                // result with ok set shows the success dialog, otherwise the
                                // server's message is shown.
                                if (it.result != null && it.result!!.ok) {
                                    SweetAlertDialog(requireContext(), SweetAlertDialog.SUCCESS_TYPE).apply {
                                        setTitleText(
                                            requireActivity().getString(R.string.your_report_registered)
                                        )
                                        setContentText(it.result!!.message)
                                        showCancelButton(false)
                                        setConfirmText(requireActivity().getString(R.string.ok))
                                        // Confirming both leaves the screen and closes the dialog;
                                        // the cancel button is hidden, but its listener also
                                        // navigates up.
                                        setConfirmClickListener(SweetAlertDialog.OnSweetClickListener {
                                            findNavController().navigateUp()
                                            dismiss()
                                        })
                                        setCancelClickListener(SweetAlertDialog.OnSweetClickListener {
                                            findNavController().navigateUp()
                                        })
                                        show()
                                    }
                                } else this@ReportFragment.showServerMessage(result = it)
                            } else if (it?.state != ResultState.Loading) {
                                this@ReportFragment.showConnectionSnack()
                            }
                        }
                    }

                    // The header is a fixed prefix, then a word chosen by type, then the title.
                    binding.txtActionBar.text = buildString {
                        append("گزارش مشکل ")
                        if (type == "movie") append("فیلم ")
                        else append("سریال ")
                        append(title)
                    }

                    // Movies have no season or episode, so those inputs are hidden and the movie
                    // warning text is used.
                    if (type == "movie") {
                        binding.apply {
                            edtEpisodes.visibility = View.GONE
                            edtSerialSeason.visibility = View.GONE
                            txtWarning.text =
                                requireActivity().getString(R.string.movie_report_warning)
                        }
                    } else binding.txtWarning.text =
                        requireActivity().getString(R.string.serial_report_warning)

                    // Each radio button records its index only when it becomes checked, so
                    // selectedProblem always holds the most recently checked option.
                    binding.radio1.setOnCheckedChangeListener { _, b ->
                        if (b) selectedProblem = 0
                    }
                    binding.radio2.setOnCheckedChangeListener { button, b ->
                        if (b) selectedProblem = 1
                    }
                    binding.radio3.setOnCheckedChangeListener { _, b ->
                        if (b) selectedProblem = 2
                    }
                    binding.radio4.setOnCheckedChangeListener { _, b ->
                        if (b) selectedProblem = 3
                    }
                    binding.icBack.setOnClickListener { findNavController().navigateUp() }
                    // Checks run in order (problem, content, quality, then season and episode for
                    // a series), and the first failing check shows its error snack and sends
                    // nothing; for example, a selected problem with empty content gives only the
                    // enter_report_content snack.
                    binding.btnSendReport.setOnClickListener {
                        val content = binding.edtContent.text.toString()
                        val quality = binding.edtQuality.text.toString()

                        if (selectedProblem != null) {
                            if (content.isNotEmpty()) {
                                if (quality.isNotEmpty()) {
                                    if (type == "movie") {
                                        loadingDialog = LoadingDialog(requireContext())
                                        loadingDialog!!.show()
                                        // The problem index is sent as text, so radio3 sends "2".
                                        viewModel.reportMovie(
                                            imdbId!!,
                                            selectedProblem!!.toString(),
                                            content,
                                            quality
                                        )
                                    } else {
                                        // Season and episode are read only on the series path
                                        // because their inputs are hidden for movies.
                                        val season = binding.edtSerialSeason.text.toString()
                                        val episode = binding.edtEpisodes.text.toString()

                                        if (season.isNotEmpty()) {
                                            if (episode.isNotEmpty()) {
                                                loadingDialog = LoadingDialog(requireContext())
                                                loadingDialog!!.show()
                                                // The series call passes season before quality and
                                                // episode last, unlike the four-argument movie call.
                                                viewModel.reportMovie(
                                                    imdbId!!,
                                                    selectedProblem!!.toString(),
                                                    content,
                                                    season,
                                                    quality,
                                                    episode
                                                )
                                            } else showSnack(
                                                requireActivity().getString(R.string.enter_report_episode),
                                                SnackState.Error
                                            )
                                        } else showSnack(
                                            requireActivity().getString(R.string.enter_report_season),
                                            SnackState.Error
                                        )

                                    }
                                } else showSnack(
                                    requireActivity().getString(R.string.enter_report_quality),
                                    SnackState.Error
                                )

                            } else showSnack(
                                requireActivity().getString(R.string.enter_report_content),
                                SnackState.Error
                            )
                        } else showSnack(
                            requireActivity().getString(R.string.select_problem),
                            SnackState.Error
                        )
                    }
                }
            }
        }
    }
}
