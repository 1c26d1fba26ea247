package com.dorrorel.movie.ui.screens.downloader.download_queue

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentDownloadQueueBinding
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.downloader.DataType
import com.dorrorel.movie.ui.screens.downloader.DownloadViewModel
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.flow.map
import net.dorrorel.movie.downloader.downloaditem.DownloadJobStatus
import org.koin.android.ext.android.inject

class DownloadQueueFragment : Fragment() {

    lateinit var binding: FragmentDownloadQueueBinding
    internal val viewModel: DownloadViewModel by viewModels()
    private val sharedPreferences: SharedPreferences by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        binding = FragmentDownloadQueueBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("FlowOperatorInvokedInComposition")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.compose.setContent {
            val context = LocalContext.current
            // This call sits inside setContent, so it runs on every recomposition of this content,
            // not once per view.
            viewModel.getDuoDownloads()
            val duoDownloads by viewModel.duoDownloads.collectAsState()
            // Hide queue entries that are the subtitle part of a duo download
            val downloadQueue by viewModel.downloadQueue.map {
                it.filter { downloadState ->
                    downloadState.id !in duoDownloads.map { duo -> duo.subtitleDownloadId }
                }
            }.collectAsState(initial = listOf())

            // The list starts empty (initial = listOf()), so the action bar stays hidden until the
            // first emission, and also when every entry is a filtered-out duo subtitle.
            if (downloadQueue.isEmpty()) binding.layoutActions.visibility = View.GONE else binding.layoutActions.visibility =
                View.VISIBLE

            // Listeners are reassigned on each recomposition so their lambdas see the latest
            // downloadQueue; a listener set only once would keep the list from its first
            // composition.
            binding.btnDownloadAll.setOnClickListener {
                // Start all only when no item is Downloading or Resuming and the queue is not
                // already enabled; otherwise an error snack is shown.
                if (!downloadQueue.any {
                        it.status == DownloadJobStatus.Downloading || it.status == DownloadJobStatus.Resuming
                    } && !viewModel.isQueueEnabled.value) {
                    // When the wifi-only setting is on and the current connection is SIM data, the
                    // queue is not started.
                    if (viewModel.downloadOnlyWithWifi && viewModel.getDataType(context = context) == DataType.SIM) showSnack(
                        this, "دانلود فقط با وای فای مجاز است.", SnackState.Error
                    ) else viewModel.startQueue()
                } else showSnack(
                    this, "دانلود قبلا شروع شده است.", SnackState.Error
                )
            }
            binding.btnCancelAll.setOnClickListener {
                // Cancel all is refused while the queue is enabled, then while any item is
                // IsActive; the confirmation dialog is reached only when both checks pass.
                if (viewModel.isQueueEnabled.value) showSnack(
                    this, "ابتدا صف را متوقف کنید.", SnackState.Error
                ) else if (downloadQueue.any { it.status is DownloadJobStatus.IsActive }) {
                    showSnack(this, "ابتدا موارد در حال دانلود را متوقف کنید.", SnackState.Error)
                } else {
                    showDialog(
                        "آیا از لغو تمام موارد موجود در صف دانلود اطمینان دارید؟\nاین کار موجب حذف کامل فایل های درحال دانلود از حافظه دستگاه شما خواهد شد.",
                        "توجه",
                        requireActivity().getString(R.string.yes),
                        requireActivity().getString(R.string.no),
                        R.drawable.ic_help_filled_circle,
                        {
                            it.dismiss()
                            // Files are deleted before cancelAllDownloads runs. downloadQueue is
                            // the filtered list, so duo subtitle entries are not passed to
                            // deleteDownloadFile here.
                            downloadQueue.forEach { item ->
                                viewModel.deleteDownloadFile(item)
                            }
                            viewModel.cancelAllDownloads()
                        },
                        {
                            it.dismiss()
                        }
                    )
                }
            }

            binding.btnPauseAll.setOnClickListener {
                // Pausing the queue has no preconditions, unlike start and cancel.
                viewModel.pauseQueue()
            }

            // The list is laid out right to left regardless of the device locale.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 15.dp, vertical = 10.dp)
                ) {
                    // Items are addressed by index into the same snapshot whose size was given, so
                    // index and list always match.
                    items(downloadQueue.size) { index ->
                        val item = downloadQueue[index]
                        Column {
                            println("folder to save: ${item.folder}")
                            // The help marker shows only for items whose id is the main downloadId
                            // of a duo download.
                            DownloadItem(item = item,
                                isHelpVisible = item.id in duoDownloads.map { it.downloadId },
                                onRestartClicked = { downloadState ->
                                    if (viewModel.downloadOnlyWithWifi && viewModel.getDataType(
                                            context = context
                                        ) == DataType.SIM
                                    ) showSnack(
                                        this@DownloadQueueFragment,
                                        "دانلود فقط با وای فای مجاز است.",
                                        SnackState.Error
                                    ) else if (viewModel.isQueueEnabled.value) showSnack(
                                        this@DownloadQueueFragment,
                                        "ابتدا صف را متوقف کنید.",
                                        SnackState.Error
                                    ) else viewModel.resumeDownload(downloadState.id)
                                },
                                onPauseClicked = { downloadState ->
                                    if (viewModel.isQueueEnabled.value) showSnack(
                                        this@DownloadQueueFragment,
                                        "ابتدا صف را متوقف کنید.",
                                        SnackState.Error
                                    ) else viewModel.pauseDownload(downloadState.id)
                                },
                                onCancelClicked = { downloadState ->
                                    if (viewModel.isQueueEnabled.value) showSnack(
                                        this@DownloadQueueFragment,
                                        "برای انجام این کار ابتدا صف را متوقف کنید.",
                                        SnackState.Error
                                    ) else if (downloadState.status is DownloadJobStatus.IsActive) {
                                        showSnack(
                                            this@DownloadQueueFragment,
                                            "برای اینکار فایل درحال دانلود را متوقف کنید.",
                                            SnackState.Error
                                        )
                                    } else
                                        this@DownloadQueueFragment.showDialog(
                                            "آیا از حذف این مورد از صف دانلود اطمینان دارید ؟\nاین کار موجب حذف کامل این فایل از حافظه دستگاه شما خواهد شد.",
                                            "لغو دانلود",
                                            requireActivity().getString(R.string.yes),
                                            requireActivity().getString(R.string.no),
                                            R.drawable.ic_cloud_download,
                                            {
                                                it.dismiss()
                                                // The cancel runs only after the user confirms, and
                                                // only for an item that is not active while the
                                                // queue is stopped.
                                                viewModel.cancelDownload(downloadState)
                                            },
                                            { it.dismiss() }
                                        )
                                },
                            )
                            Spacer(modifier = Modifier.height(5.dp))
                        }
                    }
                }
            }
        }
    }

}
