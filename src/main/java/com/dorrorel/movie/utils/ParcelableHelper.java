/*
 * Turns a media URI string and an optional subtitle URI string into a Parcelable array of parsed
 * Uris, with the media URI first: one element when subtitle_uri is null, two otherwise.
 */
package com.dorrorel.movie.utils;

import android.net.Uri;
import android.os.Parcelable;

public class ParcelableHelper {

    public Parcelable[] get(String uri, String subtitle_uri) {
        Parcelable[] result;
        if (subtitle_uri != null)
            result = new Parcelable[2];
        else
            result = new Parcelable[1];
        result[0] = Uri.parse(uri);
        if (subtitle_uri != null)
            result[1] = Uri.parse(subtitle_uri);
        return result;
    }
}
