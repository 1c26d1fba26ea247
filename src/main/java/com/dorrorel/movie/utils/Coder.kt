package com.dorrorel.movie.utils

import android.util.Base64

/**
 * Base64.DEFAULT wraps long output and ends it with a newline, so "abc".encode() returns
 * "YWJj\n".
 */
fun String.encode(): String = Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.DEFAULT)

@JvmName("encodeOf")
fun encode(string: String): String = string.encode()

/**
 * Throws IllegalArgumentException on malformed input; the newlines produced by encode are
 * accepted.
 */
fun String.decode(): String = String(Base64.decode(this, Base64.DEFAULT), Charsets.UTF_8)
