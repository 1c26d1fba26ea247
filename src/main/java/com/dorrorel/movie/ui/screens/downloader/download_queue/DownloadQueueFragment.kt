/*
 * Shows the download queue: a fragment inflates a view-binding layout and puts Compose content in
 * it, collects the view model's queue and duo-download flows, and draws each entry as a card with
 * name, sizes, type badges, progress bar and speed. Buttons in the XML layout start, pause or
 * cancel the whole queue. Per-entry resume, pause and cancel go from the card through callbacks
 * back to the fragment, which checks the queue-enabled flag, the entry's active status and the
 * Wi-Fi-only setting before calling the view model. Two private composables draw a row of part
 * segments, ordered by start offset and sized by length.
 */
package com.dorrorel.movie.ui.screens.downloader.download_queue

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentDownloadQueueBinding
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.downloader.DataType
import com.dorrorel.movie.ui.screens.downloader.DownloadViewModel
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.downloader.convertSizeToHumanReadable
import com.dorrorel.movie.utils.downloader.convertSpeedToHumanReadable
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.flow.map
import net.dorrorel.movie.downloader.downloaditem.DownloadJobStatus
import net.dorrorel.movie.downloader.monitor.ProcessingDownloadItemState
import net.dorrorel.movie.downloader.monitor.UiPart
import net.dorrorel.movie.downloader.part.PartDownloadStatus
import org.koin.android.ext.android.inject

/**
 * Screen that keeps the queue rules in one place: the card composable only reports taps, and this
 * fragment decides whether each action is allowed or shows an error snack instead.
 */
class DownloadQueueFragment : Fragment() {

    /**
     * Set in onCreateView, so it must not be touched before that runs; onViewCreated depends on it
     * being filled in.
     */
    lateinit var binding: FragmentDownloadQueueBinding
    /**
     * Scoped to this fragment through viewModels(), so queue state read here lives as long as the
     * fragment, not the activity.
     */
    internal val viewModel: DownloadViewModel by viewModels()
    private val sharedPreferences: SharedPreferences by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here (false), because the fragment system attaches the
        // returned root view itself.
        binding = FragmentDownloadQueueBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("FlowOperatorInvokedInComposition")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Everything below runs on each recomposition, including the listener setup. Because of
        // that, each click listener holds the current downloadQueue and duoDownloads values and
        // not the ones from the first composition.
        binding.compose.setContent {
            val context = LocalContext.current
            viewModel.getDuoDownloads()
            // The duo list drives two things below: which queue entries are hidden, and which
            // remaining entries get the combined type badge.
            val duoDownloads by viewModel.duoDownloadsFlow.collectAsState()
            // Hide queue entries that are the subtitle part of a duo download
            val downloadQueue by viewModel.downloadQueue.map {
                // Each emission of the queue is checked against the duo list as it was at the last
                // composition. Example: queue ids [1, 2, 3] and a duo with subtitleDownloadId 3
                // leaves [1, 2].
                it.filter { downloadState ->
                    downloadState.id !in duoDownloads.map { duo -> duo.subtitleDownloadId }
                }
            }.collectAsState(initial = listOf())

            // The bulk action bar is only shown while the filtered queue has entries, so a queue
            // holding only hidden subtitle entries also hides it.
            if (downloadQueue.isEmpty()) binding.layoutActions.visibility = View.GONE else binding.layoutActions.visibility =
                View.VISIBLE

            // Starts the queue only when no visible entry is Downloading or Resuming and the queue
            // flag is off. After that, the Wi-Fi-only setting blocks the start when the device is
            // on mobile data (DataType.SIM). If either of the first two checks fails, the
            // already-started error is shown.
            binding.btnDownloadAll.setOnClickListener {
                if (!downloadQueue.any {
                        it.status == DownloadJobStatus.Downloading || it.status == DownloadJobStatus.Resuming
                    } && !viewModel.isQueueEnabled.value) {
                    if (viewModel.downloadOnlyWithWifi && viewModel.getDataType(context = context) == DataType.SIM) showSnack(
                        this, "دانلود فقط با وای فای مجاز است.", SnackState.Error
                    ) else viewModel.startQueue()
                } else showSnack(
                    this, "دانلود قبلا شروع شده است.", SnackState.Error
                )
            }
            // Cancel-all is refused in two cases, checked in this order: the queue is running, or
            // any visible entry is IsActive. Only when both are clear does the confirmation dialog
            // open.
            binding.btnCancelAll.setOnClickListener {
                if (viewModel.isQueueEnabled.value) showSnack(
                    this, "ابتدا صف را متوقف کنید.", SnackState.Error
                ) else if (downloadQueue.any { it.status is DownloadJobStatus.IsActive }) {
                    showSnack(this, "ابتدا موارد در حال دانلود را متوقف کنید.", SnackState.Error)
                } else {
                    // The positive button closes the dialog first, then deletes the stored file of
                    // each visible entry, then cancels all downloads in the view model. The list
                    // it iterates is the filtered one, so hidden subtitle entries are not passed
                    // to deleteDownloadFile here.
                    showDialog(
                        "آیا از لغو تمام موارد موجود در صف دانلود اطمینان دارید؟\nاین کار موجب حذف کامل فایل های درحال دانلود از حافظه دستگاه شما خواهد شد.",
                        "توجه",
                        requireActivity().getString(R.string.yes),
                        requireActivity().getString(R.string.no),
                        R.drawable.ic_help_filled_circle,
                        {
                            it.dismiss()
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

            // No guard here, unlike the other two buttons: pausing the queue is always forwarded
            // to the view model.
            binding.btnPauseAll.setOnClickListener {
                viewModel.pauseQueue()
            }

            // Forces right-to-left layout for the list and every card in it, so Start and End in
            // DownloadItem refer to the right and left sides.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 15.dp, vertical = 10.dp)
                ) {
                    // Items are looked up by index in the list snapshot of this composition, so
                    // the index and the size come from the same list.
                    items(downloadQueue.size) { index ->
                        val item = downloadQueue[index]
                        Column {
                            println("folder to save: ${item.folder}")
                            // duo is true when this entry's id is the video side (downloadId) of
                            // some duo pair. The subtitle side was already filtered out above.
                            DownloadItem(download = item,
                                duo = item.id in duoDownloads.map { it.downloadId },
                                onResume = { downloadState ->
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
                                onPause = { downloadState ->
                                    if (viewModel.isQueueEnabled.value) showSnack(
                                        this@DownloadQueueFragment,
                                        "ابتدا صف را متوقف کنید.",
                                        SnackState.Error
                                    ) else viewModel.pauseDownload(downloadState.id)
                                },
                                onCancel = { downloadState ->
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
                                                viewModel.cancelDownload(downloadState)
                                            },
                                            { it.dismiss() }
                                        )
                                },
                            )
                            // Gap between cards; it is inside the Column, so every card, the last
                            // included, has one below it.
                            Spacer(modifier = Modifier.height(5.dp))
                        }
                    }
                }
            }
        }
    }

}

/**
 * Shared font families for the cards. Latin text such as names, sizes and speeds uses ubuntu.
 */
val ubuntu = FontFamily(Font(R.font.ubuntu))
/**
 * Two faces in one family: Compose picks the bold file when FontWeight.Bold is asked for and the
 * regular one otherwise.
 */
val iranSans = FontFamily(Font(R.font.iran_sans_regular), Font(R.font.iran_sans_bold, weight = FontWeight.Bold))

/**
 * Stateless card for one queue entry. It holds no state and only reads download and duo; each tap
 * calls back with the same download object, so any decision to act or refuse is made by the
 * caller.
 */
@Composable
fun DownloadItem(
    download: ProcessingDownloadItemState,
    duo: Boolean,
    onResume: (ProcessingDownloadItemState) -> Unit,
    onPause: (ProcessingDownloadItemState) -> Unit,
    onCancel: (ProcessingDownloadItemState) -> Unit,
) {
    val progress = download.progress
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(colorResource(R.color.blue_700))
            .padding(10.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.End
            ) {
                Row {
                    // The close icon always calls onCancel, whatever the entry's status; the
                    // fragment's callback decides whether cancelling is allowed.
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        tint = colorResource(R.color.white_100),
                        modifier = Modifier
                            .size(15.dp)
                            .clickable { onCancel(download) }
                    )
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        fontFamily = ubuntu,
                        color = colorResource(R.color.white),
                        text = download.name,
                        fontSize = 13.sp,
                        textAlign = TextAlign.End
                    )
                }
                Box(Modifier.height(5.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The size text is laid out left to right inside the right-to-left card, so
                    // the "done/total" pair keeps its order. Example: "12 MB/700 MB".
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        val progress = (download.progress)
                            .convertSizeToHumanReadable()
                        val length = (download.contentLength)
                            .convertSizeToHumanReadable()
                        val bytes = "$progress/$length"
                        // If either converted value contains the word unknown, the whole label is
                        // left blank rather than showing a partial pair.
                        Text(
                            fontFamily = ubuntu,
                            text = if (bytes.contains("unknown")) "" else bytes,
                            color = colorResource(R.color.white),
                            fontSize = 11.sp,
                            textAlign = TextAlign.Start
                        )
                    }
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(2.dp))
                            .background(colorResource(R.color.blue_200))
                            .padding(horizontal = 4.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // duo is checked first, so a duo entry gets the combined badge even if its
                        // name ends in .srt. Otherwise the .srt suffix alone decides between the
                        // subtitle and video badges.
                        val type = if (duo) "ویدئو + زیرنویس" else if (download.name.endsWith(".srt")) "زیرنویس" else "ویدئو"
                        Text(
                            fontFamily = iranSans,
                            text = type,
                            color = colorResource(R.color.black),
                            fontSize = 10.sp
                        )
                    }
                    // The error badge only appears while the entry is not active, so resuming a
                    // failed entry hides it even if error stays true.
                    if (download.error && download.status !is DownloadJobStatus.IsActive)
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(2.dp))
                                .background(colorResource(R.color.red))
                                .padding(horizontal = 4.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                fontFamily = iranSans,
                                text = "خطا در دانلود",
                                color = colorResource(R.color.white),
                                fontSize = 10.sp
                            )
                        }

                    // Shown during the PreparingFile phase; the progress bar below also switches
                    // to that phase's own percent then.
                    if (download.status is DownloadJobStatus.PreparingFile) {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(2.dp))
                                .background(colorResource(R.color.blue_200))
                                .padding(horizontal = 4.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                fontFamily = iranSans,
                                text = "درحال ایجاد فایل...",
                                color = colorResource(R.color.black),
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }

            Box(Modifier.width(10.dp))

            // One icon serves both actions: an IsActive entry shows pause and calls onPause, any
            // other status shows play and calls onResume.
            Icon(
                painter = painterResource(
                    if (download.status is DownloadJobStatus.IsActive) R.drawable.ic_filler_circle_pause
                    else R.drawable.ic_play_circle
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .clickable {
                        println(download.status)
                        // The status is read again at tap time from the same download object, so
                        // the action always matches the icon drawn in this composition.
                        if (download.status is DownloadJobStatus.IsActive) onPause(download)
                        else onResume(download)
                    },
                tint = colorResource(R.color.white)
            )
        }
        Box(Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text shows download.percent as is, even while PreparingFile, whereas the bar next to
            // it may show the preparing percent.
            val percent = download.percent
            val percentText = "$percent%"
            Text(
                fontFamily = ubuntu,
                text = percentText,
                color = colorResource(R.color.white),
                fontSize = 10.sp
            )
            Box(Modifier.width(10.dp))
            // maxWidth is the bar's measured width after weight takes the space left by the
            // percent text, the spacers and the 55 dp speed box.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .weight(1f)
                    .clip(RoundedCornerShape(2.dp))
                    .background(colorResource(R.color.blue_progress)),
                contentAlignment = Alignment.CenterEnd
            ) {
                // Uses the preparing percent while PreparingFile, otherwise download.percent. The
                // value is taken as 0 to 100.
                val progress = if (download.status is DownloadJobStatus.PreparingFile)
                    (download.status as DownloadJobStatus.PreparingFile).percent
                else download.percent
                // Example: a 200 dp bar at 40 percent gives a fill 80 dp wide. The fill is
                // anchored by CenterEnd, which under the right-to-left direction set by the
                // fragment is the left edge.
                val width = (maxWidth * progress) / 100
                Box(
                    Modifier
                        .fillMaxHeight()
                        .width(width)
                        .clip(RoundedCornerShape(topStart = 2.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 2.dp))
                        .background(colorResource(R.color.blue_200))
                )
            }
            Box(Modifier.width(10.dp))
            // A fixed 55 dp slot, so changing speed text widths do not shift or resize the
            // progress bar.
            Box(
                modifier = Modifier.width(55.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val speed = download.speed
                    // The speed is formatted by the shared helper with "s" passed as the time unit
                    // argument; the result is shown without further checks.
                    val text = speed.convertSpeedToHumanReadable("s")
                    Text(
                        fontFamily = ubuntu,
                        text = text,
                        color = colorResource(R.color.white),
                        fontSize = 10.sp,
                        textAlign = TextAlign.Start
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // The parts are not rendered here.
        if (download.parts.isNotEmpty()) {
        }
    }
}

@Composable
private fun RenderPart(part: UiPart, modifier: Modifier) {
    val progressColor: Color = Color.Black.copy(alpha = 0.1f)
    val color = when (part.status) {
        is PartDownloadStatus.Canceled -> Color(0XFFFF5656)
        PartDownloadStatus.SendGet -> Color(0XFFFFE225)
        PartDownloadStatus.ReceivingData -> Color(0XFF38FF81)
        PartDownloadStatus.Completed -> Color.Green
        PartDownloadStatus.IDLE -> Color(0XFF1492FF)
    }
    Row(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(progressColor)
        ) {
            // Converts 0 to 100 into a width fraction. Example: percent 25 gives 0.25 of the
            // track.
            val progress = part.percent / 100f
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .fillMaxWidth(progress)
                    .fillMaxHeight()
                    .background(color)
            )
        }
    }
}

@Composable
private fun RenderParts(parts: List<UiPart>) {
    // Sorting is remembered per parts list, so it is redone only when a different list is passed
    // in.
    val sorted = remember(parts) { parts.sortedBy { it.from } }
    // parts must not be empty: last() throws on an empty list. The last part after sorting by from
    // is taken as the one that ends highest.
    val max = sorted.last()
    // to is used as an inclusive end, hence the plus one. Example: the last part ends at 99, so
    // size is 100.
    val size = max.to + 1
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
    ) {
        for (part in sorted)
            RenderPart(
                part,
                Modifier.height(8.dp)
                    .weight((part.length.toDouble() / size).toFloat())
            )
    }
}
