/*
 * Holds one process-wide DuoDownload in a static field, read and written through the Companion's
 * getter and setter. The field starts as null, and each set overwrites the previous value.
 */
package com.dorrorel.movie.utils.downloader;

import yf.e_2;

public final class DuoDownloads {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion((e_2) null);
    private static DuoDownload duoDownloadDetail;

    public static final class Companion {
        private Companion() {
        }

        public Companion(e_2 marker) {
            this();
        }

        public final DuoDownload getDuoDownloadDetail() {
            return DuoDownloads.duoDownloadDetail;
        }

        public final void setDuoDownloadDetail(DuoDownload download) {
            DuoDownloads.duoDownloadDetail = download;
        }
    }
}
