/*
 * Phases a download reports progress under; BodyWriter uses DOWNLOADING_REPLACEMENT for side-file
 * writes.
 */
package app.download;

public enum DownloadPhase {
    VERIFYING_PREFIX,
    DOWNLOADING_REPLACEMENT
}
