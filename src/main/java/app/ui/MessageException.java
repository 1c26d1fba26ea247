package app.ui;

import java.io.IOException;

/**
 * An I/O failure whose detail is a text to show the user as it is; CancelException is the one for a stopped
 * transfer.
 */
public class MessageException extends IOException {
    public MessageException(String detail) {
        super(detail);
    }
}
