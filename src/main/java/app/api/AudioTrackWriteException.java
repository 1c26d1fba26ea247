package app.api;

import androidx.media3.common.Format;
import app.ui.UiHelper;

public final class AudioTrackWriteException extends Exception {
    public final int errorCode;
    public final Format format;
    public final boolean recoverable;

    public AudioTrackWriteException(int errorCode, Format format, boolean recoverable) {
        // The message text is built by UiHelper.describe from the code and this prefix. The
        // code, format and flag are kept for handlers.
        super(UiHelper.describe(errorCode, "AudioTrack write failed: "));
        this.recoverable = recoverable;
        this.errorCode = errorCode;
        this.format = format;
    }
}
