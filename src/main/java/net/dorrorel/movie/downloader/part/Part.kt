package net.dorrorel.movie.downloader.part

/**
 * One byte range of a download: from and to are inclusive offsets (to is -1 when the length is
 * unknown) and current is the next offset to write.
 */
data class Part(val from: Long, val to: Long, val current: Long) {
    val length: Long get() = if (to < 0) -1 else to - from + 1
    val isCompleted: Boolean get() = to >= 0 && current > to
}

sealed class PartDownloadStatus {
    data object IDLE : PartDownloadStatus()
    data object SendGet : PartDownloadStatus()
    data object ReceivingData : PartDownloadStatus()
    data object Completed : PartDownloadStatus()
    data class Canceled(val e: Throwable) : PartDownloadStatus()
}
