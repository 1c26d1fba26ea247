package com.dorrorel.movie.utils.downloader

class DuoDownloads {
    companion object {
        /**
         * One process-wide slot: null until set, and each set overwrites the previous detail.
         */
        var duoDownloadDetail: DuoDownload? = null
    }
}
