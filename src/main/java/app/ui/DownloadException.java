/*
 * An Exception whose message is trimmed, with fixed fallback text replacing a null or blank
 * message.
 */
package app.ui;

public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message != null && !message.trim().isEmpty() ? message.trim() : "دانلود با خطا مواجه شد.");
    }
}
