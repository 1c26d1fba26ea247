/*
 * Two outcomes a snack message can show: error or success.
 */
package com.dorrorel.movie.utils;

public enum SnackState {
    Error,
    Success
}
