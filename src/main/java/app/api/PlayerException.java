/*
 * An exception carrying the audio Format being handled. It is built either from a plain message or
 * by wrapping an AudioSink.ConfigurationException as its cause.
 */
package app.api;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.common.Format;

public final class PlayerException extends Exception {
    public final Format format;

    public PlayerException(String message, Format audioFormatInfo) {
        super(message);
        this.format = audioFormatInfo;
    }

    public PlayerException(AudioSink.ConfigurationException cause, Format audioFormatInfo) {
        super(cause);
        this.format = audioFormatInfo;
    }
}
