/*
 * Offers a static log call whose body is empty, so every message passed to it is discarded.
 */
package com.dorrorel.movie.utils;

import androidx.annotation.NonNull;

public final class LoggerKt {
    // Intentionally does nothing.
    public static void saveLog(@NonNull String log) {
    }
}
