/*
 * BooleanSupplier that returns true on every call.
 */
package app.movie.tasks;

import java.util.function.BooleanSupplier;

public final class DownloadCallbackA implements BooleanSupplier {

    @Override
    public final boolean getAsBoolean() {
        return true;
    }
}
