package app.api;

import app.media.AudioFormatInfo;
import app.ui.UiHelper;

public final class AudioTrackWriteException extends Exception {
    public final int errorCode;
    public final AudioFormatInfo format;
    public final boolean recoverable;

    public AudioTrackWriteException(int errorCode, AudioFormatInfo format, boolean recoverable) {
        // The message text is built by UiHelper.describe from the code and this prefix. The
        // code, format and flag are kept for handlers.
        super(UiHelper.describe(errorCode, "AudioTrack write failed: "));
        this.recoverable = recoverable;
        this.errorCode = errorCode;
        this.format = format;
    }
}
