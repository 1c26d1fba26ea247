/*
 * Hands a URL to whichever app handles ACTION_VIEW for it; startActivity throws
 * ActivityNotFoundException if no app does.
 */
package com.dorrorel.movie.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

public final class BrowserKt {
	public static void openBrowser(@NonNull String url, @NonNull Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
