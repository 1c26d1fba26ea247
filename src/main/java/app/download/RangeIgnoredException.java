/*
 * Signals that a server answered a range request with a full 200 response.
 */
package app.download;

import java.io.IOException;

public final class RangeIgnoredException extends IOException {
}
