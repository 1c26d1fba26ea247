/*
 * Wraps a stream and throws BudgetExceededException as soon as more bytes arrive than the limit it
 * was built with; remaining counts down per byte read.
 */
package app.api2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {
    public int remaining;

    public LimitedInputStream(InputStream input, int limit) {super(input);remaining = limit;}

    public int read() throws IOException {int result = in.read();if (result >= 0 && --remaining < 0) throw new BudgetExceededException();return result;}

    // Reads at most one byte past the budget so an oversized response is detected.
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Example: with remaining 0, one byte is requested; if it arrives, remaining becomes -1
        // and the read throws.
        int count = in.read(buffer, offset, Math.min(length, remaining + 1));
        if (count > 0 && (remaining -= count) < 0) throw new BudgetExceededException();
        return count;
    }
}
