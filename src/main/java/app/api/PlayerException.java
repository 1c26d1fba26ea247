package app.api;

import app.audio.AudioConfigException;
import app.media.AudioFormatInfo;

/**
 * Pairs a failure with the audio format it concerns. Both constructors store the format as given.
 */
public final class PlayerException extends Exception {
    public final AudioFormatInfo format;

    public PlayerException(String message, AudioFormatInfo audioFormatInfo) {
        super(message);
        this.format = audioFormatInfo;
    }

    public PlayerException(AudioConfigException cause, AudioFormatInfo audioFormatInfo) {
        super(cause);
        this.format = audioFormatInfo;
    }
}
