/*
 * Raised when a partial response no longer matches the stored URL hash or expected size.
 */
package app.download;

import java.io.IOException;

public final class RepresentationChangedException extends IOException {
}
