/*
 * An exception for a failed AudioTrack setup. Its message joins the error state, sample rate,
 * channel count, stream type and format, and ends with " (recoverable)" when flagged.
 */
package app.api;

import androidx.media3.common.Format;

public final class AudioTrackInitException extends Exception {
    public final int errorCode;
    public final boolean recoverable;

    public AudioTrackInitException(int errorState, int sampleRate, int channelCount, int streamType, Format format, boolean recoverable, RuntimeException cause) {
        super("AudioTrack init failed " + errorState + " Config(" + sampleRate + ", " + channelCount + ", " + streamType + ") " + format + (recoverable ? " (recoverable)" : ""), cause);
        // Stores the same errorState value that appears in the message.
        this.errorCode = errorState;
        this.recoverable = recoverable;
    }
}
