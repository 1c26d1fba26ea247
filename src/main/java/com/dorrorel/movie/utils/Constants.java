/*
 * Collects the app's fixed keys, limits, identifiers and addresses, plus a few mutable static
 * values that outside code reads and writes only through the Companion singleton. The Companion
 * getters and setters expose the current base URL, test base URL and payment URL, and two flags.
 * Its build methods append fixed paths to whichever base URL is current at call time. setBaseUrl
 * keeps the base and test URLs changing together, and @Keep stops code shrinking from stripping or
 * renaming the class.
 */
package com.dorrorel.movie.utils;

import androidx.annotation.Keep;

import gg.k_2;

import org.jetbrains.annotations.NotNull;

@Keep
public final class Constants {
    
    public static final String SHARED_NAME = "main";
    public static final int MOVIE_COUNT = 50;
    public static final int MOVIE_COMMENT_COUNT = 50;
    public static final int LIST_COMMENT_COUNT = 50;
    public static final int TEXT_LIST_COUNT = 100;
    public static final int FAVORITE_BOOKMARK_LIST_COUNT = 50;
    public static final int LAST_LISTS_COUNT = 50;
    
	public static final String USER_LOGGED_IN = "user_logged_in";
	public static final String USER_PASS = "user_pass";
	public static final String USER_PHONE = "user_phone";
	public static final String SUBSCRIBED_TO_TOPIC = "subscribed_to_topic";
	/**
	 * Distinct from DOWNLOAD_NOTIFICATION_ID; Android replaces a posted notification when another
	 * is posted with the same ID.
	 */
	public static final int NOTIFICATION_ID = 101;
	public static final String NOTIFICATION_CHANNEL_ID = "net.dorrorel.movie";
	public static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "net.dorrorel.movie.downloader";
	public static final int DOWNLOAD_NOTIFICATION_ID = 102;
	public static final String DOWNLOAD_WITH_LOCAL_DOWNLOADER = "local_downloader";
	public static final String DOWNLOAD_WITH_OTHERS = "download_others";
	public static final String DOWNLOAD_STATUS_STARTED = "started";
	public static final String DOWNLOAD_STATUS_PAUSED = "paused";
	public static final String DOWNLOAD_STATUS_CANCELED = "canceled";
	public static final String DOWNLOAD_STATUS_COMPLETED = "completed";
	public static final String DOWNLOAD_STATUS_ERROR = "error";
    public static final String DOWNLOAD_STATUS_PENDING = "pending";
	public static final String DOWNLOAD_SAVE_DIR = "download_save_dir";
	public static final String DOWNLOAD_ONLY_WITH_WIFI = "download_only_with_wifi";
	public static final String DOWNLOAD_TYPE = "download_type";
	public static final String DOWNLOAD_THREADS = "download_threads";
	public static final String DOWNLOAD_WITH_ADM = "download_adm";
	/**
	 * These hold package names of external apps, not preference keys.
	 */
	public static final String MXPLAYER_PRO = "com.mxtech.videoplayer.pro";
	public static final String MXPLAYER_FREE = "com.mxtech.videoplayer.ad";
	public static final String LAST_CLEAR_CACHE = "last_clear_cache";
    public static final String GO_TO_POSTER_LIST = "posterList";
	public static final String ADM_PACKAGE_NAME = "com.dv.adm";
	public static final int AUTO_CLEAR_CACHE_DAYS = 7;
	public static final String POSTER_LIST_CUSTOM = "custom";
	public static final String POSTER_LIST_TERM = "term";
	public static final String LIST_TAXONOMY = "taxonomy";
	public static final String GO_TO_MOVIE = "movie";
	public static final String GO_TO_SERIES = "series";
	public static final String SHOWN_MESSAGES = "shown_messages";
    public static final String BASE_URL_SAVE = "base_url";
    public static final String ACTIVATE_ZLINK = "http://zil.ink/examplepage";
    public static final String ACTIVATE_TELEGRAM_CHANNEL = "https://t.me/ExampleChannel";
    public static final String ACTIVATE_INSTA_PAGE = "https://instagram.com/examplepage";

    /**
     * Mutable process-wide flags that start false, change only through the Companion setters and
     * return to false when the process restarts.
     */
    private static boolean DOMAIN_CHANGED_FROM_DEEPLINK = false;

    private static boolean APP_DESTROYED = false;

    private static final String DOWNLOAD_GUIDE_PASSED = "download_guide_passed";

    /**
     * Not final: setBaseUrl and setBASE_URL replace it at runtime, and every URL the Companion
     * builds reads the value current at call time.
     */
    private static String BASE_URL = "https://backend.example/APP/";
    private static String TEST_BASE_URL ="https://test.backend.example/APP/";
    /**
     * Replaced through setPaymentUrl or setPAYMENT_URL and read back through getPAYMENT_URL.
     */
    private static String PAYMENT_URL = "";

    public static final String prefix = "net.dorrorel.movie";
    public static final String STOP_ALL_ACTION = "net.dorrorel.movie.STOP_ALL_DOWNLOAD";
    public static final String DEEP_LINK = "https://deeplink.example";

    /**
     * The only instance of Companion, since its constructor is private.
     */
    public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {
		}

        public final String getDOWNLOAD_GUIDE_PASSED() {
            return DOWNLOAD_GUIDE_PASSED;
        }

        /**
         * Appends a fixed genre path to the current base URL; for slug drama the result is
         * BASE_URL followed by Images/Genres/Movie/drama.jpg, and the slug is inserted without
         * escaping.
         */
        public final String buildMovieGenreUrl(@NotNull String termSlut) {
            return getBASE_URL()+"Images/Genres/Movie/"+termSlut+".jpg";
        }

        public final String buildSerialGenreUrl(@NotNull String termSlut) {
            return getBASE_URL()+"Images/Genres/Series/"+termSlut+".jpg";
        }
        /**
         * Same pattern under Images/Profile/; a null slug is concatenated as the text null, giving
         * a path ending in null.jpg.
         */
        public final  String buildAvatarUrl(String avatarSlut) {
            return getBASE_URL()+"Images/Profile/"+avatarSlut+".jpg";
        }

        public final boolean getAPP_DESTROYED() {
            return Constants.APP_DESTROYED;
        }

        public final String getBASE_URL() {
            return Constants.BASE_URL;
        }

        public final boolean getDOMAIN_CHANGED_FROM_DEEPLINK() {
            return Constants.DOMAIN_CHANGED_FROM_DEEPLINK;
        }

        public final String getPAYMENT_URL() {
            return Constants.PAYMENT_URL;
        }

        public final String getTEST_BASE_URL() {
            return Constants.TEST_BASE_URL;
        }

        public final void setAPP_DESTROYED(boolean bol) {
            Constants.APP_DESTROYED = bol;
        }

        public final void setBASE_URL(@NotNull String string) {
            Constants.BASE_URL = string;
        }

        /**
         * Sets the base URL first, then derives and stores the test base URL from the same input,
         * so the two stay paired; calling setBASE_URL directly changes only the base URL.
         */
        public final void setBaseUrl(@NotNull String url) {
            setBASE_URL(url);
            // The test server lives on the "test." subdomain of the base host
            setTEST_BASE_URL("https://test."+k_2.y0(k_2.y0(url, "/APP/", ""), "https://", "")+"/");
        }

        public final void setDOMAIN_CHANGED_FROM_DEEPLINK(boolean bol) {
            Constants.DOMAIN_CHANGED_FROM_DEEPLINK = bol;
        }

        public final void setPAYMENT_URL(@NotNull String string) {
            Constants.PAYMENT_URL = string;
        }

        public final void setPaymentUrl(@NotNull String url) {
            setPAYMENT_URL(url);
        }

        public final void setTEST_BASE_URL(@NotNull String string) {
            Constants.TEST_BASE_URL = string;

        }

        /**
         * Marks the app as destroyed; the only way this class clears the flag again is
         * setAPP_DESTROYED(false).
         */
        public final void appDestroyed() {
            setAPP_DESTROYED(true);
        }
    }

}
