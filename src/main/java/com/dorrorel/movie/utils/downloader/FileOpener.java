/*
 * Opens a file in another app: it wraps the file in a FileProvider content URI, picks a MIME type
 * from the path and starts an ACTION_VIEW activity that is allowed to read that URI.
 */
package com.dorrorel.movie.utils.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileOpener {
    public static final int $stable = 0;
    public static final FileOpener INSTANCE = new FileOpener();

    private FileOpener() {
    }

    public final void openFile(Context context, File url) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        // A content URI of the app's FileProvider (provider_paths covers the Download folders): a
        // file URI handed to another app throws FileUriExposedException from API 24.
        Uri fromFile = FileProvider.getUriForFile(context, "net.dorrorel.movie.provider", url);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(fromFile, !url.toString().contains(".doc")
                && !url.toString().contains(".docx") ? url.toString().contains(".pdf") ? "application/pdf" : !url.toString().contains(".ppt")
                && !url.toString().contains(".pptx") ? !url.toString().contains(".xls")
                && !url.toString().contains(".xlsx") ? !url.toString().contains(".zip")
                && !url.toString().contains(".rar") ? url.toString().contains(".rtf") ? "application/rtf" : !url.toString().contains(".wav")
                && !url.toString().contains(".mp3") ? url.toString().contains(".gif") ? "image/gif" : !url.toString().contains(".jpg")
                && !url.toString().contains(".jpeg")
                && !url.toString().contains(".png") ? url.toString().contains(".txt") ? "text/plain" : !url.toString().contains(".3gp")
                && !url.toString().contains(".mpg")
                && !url.toString().contains(".mpeg")
                && !url.toString().contains(".mpe")
                && !url.toString().contains(".mp4")
                && !url.toString().contains(".avi") ? "*/*" : "video/*" : "image/jpeg" : "audio/x-wav" : url.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip" : "application/vnd.ms-excel" : "application/vnd.ms-powerpoint" : "application/msword");
        // NEW_TASK lets startActivity work from a context that is not an activity, and the read
        // grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
