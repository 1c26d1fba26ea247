/*
 * Four states a result can be in: loading, error, exception or success.
 */
package com.dorrorel.movie.utils;

public enum ResultState {
    Loading,
    Error,
    Exception,
    Success
}
