/*
 * Converts a boolean to 1 for true and 0 for false.
 */
package com.dorrorel.movie.utils;

public final class BooleanKt {
	public static int toInt(boolean boole) {
		return boole ? 1 : 0;
	}
}
