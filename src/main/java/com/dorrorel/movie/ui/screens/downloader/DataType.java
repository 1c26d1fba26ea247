/*
 * Two kinds of network connection, Wi-Fi and SIM, with no data or behaviour attached.
 */
package com.dorrorel.movie.ui.screens.downloader;

public enum DataType {
    WIFI,
    SIM
}
