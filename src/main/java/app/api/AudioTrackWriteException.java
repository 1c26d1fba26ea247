package app.api;

import app.media.AudioFormatInfo;
import app.ui.DialogFactory;

public final class AudioTrackWriteException extends Exception {
    public final int errorCode;
    public final AudioFormatInfo format;
    public final boolean recoverable;

    public AudioTrackWriteException(int errorCode, AudioFormatInfo format, boolean recoverable) {
        // The message text is built by DialogFactory.describe from the code and this prefix. The
        // code, format and flag are kept for handlers.
        super(DialogFactory.describe(errorCode, "AudioTrack write failed: "));
        this.recoverable = recoverable;
        this.errorCode = errorCode;
        this.format = format;
    }
}
