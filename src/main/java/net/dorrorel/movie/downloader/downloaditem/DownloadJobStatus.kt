package net.dorrorel.movie.downloader.downloaditem

/**
 * What a download's job is doing now. Every status but IDLE is IsActive: the job runs and a pause
 * stops it.
 */
sealed class DownloadJobStatus {
    sealed interface IsActive

    data object IDLE : DownloadJobStatus()
    data object Resuming : DownloadJobStatus(), IsActive
    data class PreparingFile(val percent: Int) : DownloadJobStatus(), IsActive
    data object Downloading : DownloadJobStatus(), IsActive
}
