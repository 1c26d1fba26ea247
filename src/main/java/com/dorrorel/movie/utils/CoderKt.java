/*
 * Converts text to and from Base64 using UTF-8 bytes; with Base64.DEFAULT, encode wraps long
 * output and ends it with a newline, which decode skips, and decode throws
 * IllegalArgumentException on malformed input.
 */
package com.dorrorel.movie.utils;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;

public final class CoderKt {
	public static String encode(@NonNull String string) {
        byte[] data;
        data = string.getBytes(Charset.forName("UTF-8"));
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

	public static String decode(@NonNull String string) {
        byte[] data = Base64.decode(string, Base64.DEFAULT);
        return new String(data, Charset.forName("UTF-8"));
    }
}
