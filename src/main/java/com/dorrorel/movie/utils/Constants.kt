package com.dorrorel.movie.utils

import androidx.annotation.Keep

@Keep
class Constants {

    /**
     * Single shared instance through which the statics are read and written.
     */
    companion object {
        /**
         * The string values below are stored keys; changing one makes values already saved under
         * the old key unreadable.
         */
        const val SHARED_NAME = "main"
        const val MOVIE_COUNT = 50
        const val MOVIE_COMMENT_COUNT = 50
        const val LIST_COMMENT_COUNT = 50
        const val TEXT_LIST_COUNT = 100
        const val FAVORITE_BOOKMARK_LIST_COUNT = 50
        const val LAST_LISTS_COUNT = 50

        const val USER_LOGGED_IN = "user_logged_in"
        const val USER_PASS = "user_pass"
        const val USER_PHONE = "user_phone"
        const val SUBSCRIBED_TO_TOPIC = "subscribed_to_topic"
        const val NOTIFICATION_ID = 101
        const val NOTIFICATION_CHANNEL_ID = "net.dorrorel.movie"
        const val DOWNLOAD_NOTIFICATION_CHANNEL_ID = "net.dorrorel.movie.downloader"
        const val DOWNLOAD_NOTIFICATION_ID = 102
        const val DOWNLOAD_WITH_LOCAL_DOWNLOADER = "local_downloader"
        const val DOWNLOAD_WITH_OTHERS = "download_others"
        const val DOWNLOAD_STATUS_STARTED = "started"
        const val DOWNLOAD_STATUS_PAUSED = "paused"
        const val DOWNLOAD_STATUS_CANCELED = "canceled"
        const val DOWNLOAD_STATUS_COMPLETED = "completed"
        const val DOWNLOAD_STATUS_ERROR = "error"
        const val DOWNLOAD_STATUS_PENDING = "pending"
        const val DOWNLOAD_SAVE_DIR = "download_save_dir"
        const val DOWNLOAD_ONLY_WITH_WIFI = "download_only_with_wifi"
        const val DOWNLOAD_TYPE = "download_type"
        const val DOWNLOAD_THREADS = "download_threads"
        const val DOWNLOAD_WITH_ADM = "download_adm"
        const val MXPLAYER_PRO = "com.mxtech.videoplayer.pro"
        const val MXPLAYER_FREE = "com.mxtech.videoplayer.ad"
        const val LAST_CLEAR_CACHE = "last_clear_cache"
        const val GO_TO_POSTER_LIST = "posterList"
        const val ADM_PACKAGE_NAME = "com.dv.adm"

        /**
         * Measured in days.
         */
        const val AUTO_CLEAR_CACHE_DAYS = 7
        const val POSTER_LIST_CUSTOM = "custom"
        const val POSTER_LIST_TERM = "term"
        const val LIST_TAXONOMY = "taxonomy"
        const val GO_TO_MOVIE = "movie"
        const val GO_TO_SERIES = "series"
        const val SHOWN_MESSAGES = "shown_messages"
        const val BASE_URL_SAVE = "base_url"
        const val ACTIVATE_ZLINK = "http://zil.ink/examplepage"
        const val ACTIVATE_TELEGRAM_CHANNEL = "https://t.me/ExampleChannel"
        const val ACTIVATE_INSTA_PAGE = "https://instagram.com/examplepage"

        /**
         * These mutable statics live only as long as the process and return to their initial
         * values when it restarts.
         */
        var DOMAIN_CHANGED_FROM_DEEPLINK = false

        var APP_DESTROYED = false

        val DOWNLOAD_GUIDE_PASSED = "download_guide_passed"

        /**
         * Read on every use, so URLs built after setBaseUrl use the new host. Assigning it
         * changes only BASE_URL; TEST_BASE_URL keeps pointing at the previous host unless
         * setBaseUrl is used.
         */
        var BASE_URL = "https://backend.example/APP/"
        var TEST_BASE_URL = "https://test.backend.example/APP/"

        /**
         * Stays empty until it is set or setPaymentUrl is called.
         */
        var PAYMENT_URL = ""

        const val prefix = "net.dorrorel.movie"
        const val STOP_ALL_ACTION = "net.dorrorel.movie.STOP_ALL_DOWNLOAD"
        const val DEEP_LINK = "https://deeplink.example"

        fun buildMovieGenreUrl(termSlut: String): String {
            return BASE_URL + "Images/Genres/Movie/" + termSlut + ".jpg"
        }

        fun buildSerialGenreUrl(termSlut: String): String {
            return BASE_URL + "Images/Genres/Series/" + termSlut + ".jpg"
        }

        fun buildAvatarUrl(avatarSlut: String?): String {
            return BASE_URL + "Images/Profile/" + avatarSlut + ".jpg"
        }

        /**
         * Updates both the base URL and the test URL derived from it; the test URL always ends
         * with "/".
         */
        fun setBaseUrl(url: String) {
            BASE_URL = url
            // The test server lives on the "test." subdomain of the base host
            TEST_BASE_URL = "https://test." + url.replace("/APP/", "").replace("https://", "") + "/"
        }

        /**
         * Same effect as setting PAYMENT_URL.
         */
        fun setPaymentUrl(url: String) {
            PAYMENT_URL = url
        }

        /**
         * One-way here; only setting APP_DESTROYED to false clears the flag.
         */
        fun appDestroyed() {
            APP_DESTROYED = true
        }
    }
}
