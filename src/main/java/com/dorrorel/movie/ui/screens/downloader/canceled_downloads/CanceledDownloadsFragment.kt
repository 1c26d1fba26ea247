/*
 * Shows canceled downloads in a RecyclerView, where each item can be deleted after a confirmation
 * dialog or put back in the download queue. The list is built from two DownloadViewModel flows,
 * canceledQueue and duoDownloadsFlow. Two collectors each rebuild the same filtered list, so the
 * screen updates whichever flow changes. Duo downloads are requested when the view is created and
 * again on every resume.
 */
package com.dorrorel.movie.ui.screens.downloader.canceled_downloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentCanceledDownloadsBinding
import com.dorrorel.movie.ui.adapters.CanceledDownloadAdapter
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.downloader.DownloadViewModel
import kotlinx.coroutines.launch

class CanceledDownloadsFragment : Fragment() {
    lateinit var binding: FragmentCanceledDownloadsBinding
    /**
     * viewModels() scopes this instance to this fragment.
     */
    private val viewModel: DownloadViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCanceledDownloadsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onResume() {
        // Re-requests duo downloads whenever the fragment returns to the foreground, so the
        // duoDownloadsFlow collector filters the list again.
        viewModel.getDuoDownloads()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.getDuoDownloads()
        val adapter = CanceledDownloadAdapter(
            dataSet = listOf(),
            action = {
                showDialog(
                    "آیا از حذف این مورد از لیست اطمینان دارید؟",
                    "حذف",
                    this.requireActivity().getString(R.string.yes),
                    this.requireActivity().getString(R.string.no),
                    R.drawable.ic_delete,
                    { dialog ->
                        dialog.dismiss()
                        // `it` is the adapter item given to action; the dialog is named explicitly
                        // so it does not shadow the item.
                        viewModel.removeDownload(it.id)
                    },
                    {
                        // Here `it` is the dialog itself.
                        it.dismiss()
                    }
                )
            },
            action2 = {
                viewModel.addDownloadToQueue(it.id)
            },
            isDuoExist = {
                viewModel.duoDownloadsFlow.value.map { it.downloadId }.contains(it.id)
            }
        )
        binding.recyclerDownloads.adapter = adapter

        // Subtitle downloads belonging to a duo download are hidden from the canceled list
        viewLifecycleOwner.lifecycleScope.launch {
            // Uses the current snapshot of duoDownloadsFlow; for example, canceled ids 1, 2, 3
            // with one duo subtitleDownloadId of 2 gives the adapter 1 and 3.
            viewModel.canceledQueue.collect {
                val canceledMovieDownloadIdList = viewModel.duoDownloadsFlow.value.map { it.subtitleDownloadId }
                val data = it.filter { !canceledMovieDownloadIdList.contains(it.id) }
                adapter.dispatchData(data)
            }
        }

        // Needed because the collector above runs only when canceledQueue emits, not when the duo
        // list changes.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.duoDownloadsFlow.collect {
                val canceledMovieDownloadIdList = it.map { it.subtitleDownloadId }
                val data = viewModel.canceledQueue.value.filter { !canceledMovieDownloadIdList.contains(it.id) }
                adapter.dispatchData(data)
            }
        }
    }
}
