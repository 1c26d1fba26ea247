package app.task;

import java.io.IOException;

/**
 * Thrown when a server answers a transfer with a status the caller cannot use.
 */
public final class InvalidResponseException extends IOException {
    public final int code;

    public InvalidResponseException(int code) {
        super("HTTP " + code);
        this.code = code;
    }
}
