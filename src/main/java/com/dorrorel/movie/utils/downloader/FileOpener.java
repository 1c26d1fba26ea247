package com.dorrorel.movie.utils.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import ob.e_2;

public final class FileOpener {
    public static final int $stable = 0;
    public static final FileOpener INSTANCE = new FileOpener();

    private FileOpener() {
    }

    public final void openFile(Context context, File url) {
        e_2.t(context, "context");
        e_2.t(url, "url");
        Uri fromFile = Uri.fromFile(url);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(fromFile, !androidx.activity.e_2.c(url, "url.toString()", ".doc")
                && !androidx.activity.e_2.c(url, "url.toString()", ".docx") ? androidx.activity.e_2.c(url, "url.toString()", ".pdf") ? "application/pdf" : !androidx.activity.e_2.c(url, "url.toString()", ".ppt")
                && !androidx.activity.e_2.c(url, "url.toString()", ".pptx") ? !androidx.activity.e_2.c(url, "url.toString()", ".xls")
                && !androidx.activity.e_2.c(url, "url.toString()", ".xlsx") ? !androidx.activity.e_2.c(url, "url.toString()", ".zip")
                && !androidx.activity.e_2.c(url, "url.toString()", ".rar") ? androidx.activity.e_2.c(url, "url.toString()", ".rtf") ? "application/rtf" : !androidx.activity.e_2.c(url, "url.toString()", ".wav")
                && !androidx.activity.e_2.c(url, "url.toString()", ".mp3") ? androidx.activity.e_2.c(url, "url.toString()", ".gif") ? "image/gif" : !androidx.activity.e_2.c(url, "url.toString()", ".jpg")
                && !androidx.activity.e_2.c(url, "url.toString()", ".jpeg")
                && !androidx.activity.e_2.c(url, "url.toString()", ".png") ? androidx.activity.e_2.c(url, "url.toString()", ".txt") ? "text/plain" : !androidx.activity.e_2.c(url, "url.toString()", ".3gp")
                && !androidx.activity.e_2.c(url, "url.toString()", ".mpg")
                && !androidx.activity.e_2.c(url, "url.toString()", ".mpeg")
                && !androidx.activity.e_2.c(url, "url.toString()", ".mpe")
                && !androidx.activity.e_2.c(url, "url.toString()", ".mp4")
                && !androidx.activity.e_2.c(url, "url.toString()", ".avi") ? "*/*" : "video/*" : "image/jpeg" : "audio/x-wav" : "application/x-wav" : "application/vnd.ms-excel" : "application/vnd.ms-powerpoint" : "application/msword");
        // Needed when context is not an Activity; without it startActivity throws from an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles the type, this throws ActivityNotFoundException, and nothing
        // here catches it.
        context.startActivity(intent);
    }
}
