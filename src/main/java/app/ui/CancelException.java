/*
 * MessageException subtype that passes its detail string to the parent constructor.
 */
package app.ui;

public final class CancelException extends MessageException {
    public CancelException(String detail) { super(detail); }
}
