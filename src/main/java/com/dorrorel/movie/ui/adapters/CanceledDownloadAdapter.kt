package com.dorrorel.movie.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrorel.movie.databinding.CanceledDownloadItemLayoutBinding
import com.dorrorel.movie.utils.downloader.convertSizeToHumanReadable
import net.dorrorel.movie.downloader.monitor.ProcessingDownloadItemState

/**
 * Downloads taken out of the queue. Each row shows the name, size and a type label as
 * CompletedDownloadAdapter does; the cancel icon runs action, the refresh icon action2.
 */
class CanceledDownloadAdapter(
    private var dataSet: List<ProcessingDownloadItemState>,
    private val action: (ProcessingDownloadItemState) -> Unit,
    private val action2: (ProcessingDownloadItemState) -> Unit,
    private val isDuoExist: (ProcessingDownloadItemState) -> Boolean
) : RecyclerView.Adapter<CanceledDownloadAdapter.ViewHolder>() {

    fun dispatchData(newData: List<ProcessingDownloadItemState>) {
        dataSet = newData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataSet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CanceledDownloadItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataSet[position])
    }

    inner class ViewHolder(private val binding: CanceledDownloadItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ProcessingDownloadItemState) {
            binding.txtTitle.text = item.name
            binding.txtTotalSize.text = item.contentLength.convertSizeToHumanReadable().let { if (it.contains("unknown")) "" else it }
            binding.txtDownloadType.text = when {
                isDuoExist(item) -> "ویدئو + زیرنویس"
                item.name.endsWith(".srt") -> "زیرنویس"
                else -> "ویدئو"
            }
            binding.icCancel.setOnClickListener { action(item) }
            binding.icRefresh.setOnClickListener { action2(item) }
        }
    }
}
