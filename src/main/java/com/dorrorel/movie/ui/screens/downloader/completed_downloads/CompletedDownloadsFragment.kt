/*
 * Shows finished downloads in a list and lets the user delete or play them. The view model
 * supplies two state flows: completed downloads and video/subtitle pairings. Two coroutines
 * collect them, and each one combines the latest values of both, dropping subtitle entries that
 * belong to a pair before handing the list to the adapter. The adapter gets three callbacks:
 * delete after confirmation, a check of whether an item is the video half of a pair, and play
 * through an external player chosen by package name.
 */
package com.dorrorel.movie.ui.screens.downloader.completed_downloads

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentCompletedDownloadsBinding
import com.dorrorel.movie.ui.adapters.CompletedDownloadAdapter
import com.dorrorel.movie.ui.dialogs.MXPlayerDialog
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.downloader.DownloadViewModel
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CompletedDownloadsFragment : Fragment() {

    /**
     * Set in onCreateView; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: FragmentCompletedDownloadsBinding
    val viewModel: DownloadViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned root itself.
        binding = FragmentCompletedDownloadsBinding.inflate(inflater, container, false)

        return binding.root
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Runs once per view creation; the callbacks and both collectors below read the pairings
        // through duoDownloadsFlow.
        viewModel.getDuoDownloads()

        val adapter = CompletedDownloadAdapter(
            listOf(),
            { state ->
                val btnPositive =
                    requireActivity().getString(R.string.no)
                val btnNegative = requireActivity().getString(R.string.yes)
                // The dialog's positive callback dismisses it and then calls removeDownload with
                // the item's id; the negative callback only dismisses.
                showDialog(
                    "آیا از حذف این مورد اطمینان دارید؟ فایل دانلود شده بصورت کامل از روی حافظه دستگاه حذف خواهد شد.",
                    "حذف",
                    btnNegative,
                    btnPositive,
                    R.drawable.ic_delete,
                    onPositive = { dialog ->
                        dialog.dismiss()
                        viewModel.removeDownload(state.id)
                    },
                    onNegative = { dialog ->
                        dialog.dismiss()
                    }
                )
            },
            { state ->
                // True when the item is the video part of a video + subtitle download
                viewModel.duoDownloadsFlow.value.map { it.downloadId }.contains(state.id)
            },
            { state ->
                if (!state.name.endsWith(".srt")) {

                    // For example, folder "/storage/x" and name "a.mp4" give "/storage/x/a.mp4",
                    // which is parsed as the intent's data Uri.
                    val filePath =
                        "${state.folder}/${state.name}"

                    // startActivity throws when no installed activity matches the package, so the
                    // catch moves on to the second package.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.parse(filePath), "video/*")
                        intent.setPackage("com.mxtech.videoplayer.ad")
                        startActivity(intent)
                    } catch (e: Exception) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse(filePath), "video/*")
                            intent.setPackage("com.mxtech.videoplayer.pro")
                            startActivity(intent)
                        } catch (e: Exception) {
                            // Reached only when neither package can take the intent; the fragment
                            // itself is passed as the third argument.
                            MXPlayerDialog(
                                requireContext(),
                                "برای پخش فایل های دانلود شده باید نرم افزار MX Player روی دستگاه شما نصب شده باشد.",
                                this
                            ).show()
                        }
                    }
                } else {
                    // Names ending in ".srt" are never opened; an error snackbar is shown instead.
                    showSnack(
                        "فایل زیرنویس به تنهایی قابل پخش نیست.",
                        SnackState.Error
                    )
                }
            })
        binding.recyclerDownloads.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // Keeps only items whose id is not a subtitleDownloadId of any pair. For example, ids
            // [1, 2, 3] with the pair {downloadId 1, subtitleDownloadId 2} send [1, 3] to the
            // adapter. Item 1 then counts as paired through the second callback. Collection runs
            // in the view lifecycle scope, so it stops when the view is destroyed.
            viewModel.completedDownloads.collect { completedDownloads ->
                val duoDownloads = completedDownloads.mapNotNull { completedState ->
                    val isDuo =
                        viewModel.duoDownloadsFlow.value.map { it.subtitleDownloadId }
                            .contains(completedState.id)
                    if (!isDuo) completedState else null
                }
                adapter.dispatchData(duoDownloads)
            }
        }
        // Applies the same filter when the pairings change, reading the current completed list, so
        // the adapter stays correct whichever flow emits last.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.duoDownloadsFlow.collect { duo ->
                val single = viewModel.completedDownloads.value.mapNotNull { completedState ->
                    val isDuo =
                        duo.map { it.subtitleDownloadId }.contains(completedState.id)
                    if (!isDuo) completedState else null
                }
                adapter.dispatchData(single)
            }
        }
    }
}
