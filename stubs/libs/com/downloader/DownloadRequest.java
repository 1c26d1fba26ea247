// Stand-in for DownloadRequest of com.mindorks.android:prdownloader (no registry here serves it): downloads one
// URL over HTTP to dirPath/fileName on a background thread and reports to the listeners on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        file = new File(builder.dirPath, builder.fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * Returns nothing here, while the library's start returns the int id of the download.
     */
    public void start(OnDownloadListener listener) {
        PRDownloaderConfig config = PRDownloader.getConfig();
        OnStartOrResumeListener onStart = onStartOrResumeListener;
        EXECUTOR.execute(() -> {
            if (onStart != null) MAIN.post(onStart::onStartOrResume);
            Error error = download(config);
            MAIN.post(() -> {
                if (error == null) listener.onDownloadComplete();
                else listener.onError(error);
            });
        });
    }

    /** Writes into fileName.temp and renames it when complete; null means success. */
    private Error download(PRDownloaderConfig config) {
        File temp = new File(file.getPath() + ".temp");
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            // With the database enabled the real library resumes a partial file; here the ".temp" file is that state.
            long done = config.databaseEnabled && temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
            int code = connection.getResponseCode();
            if (code >= 400) return new Error(errorText(connection));
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            if ((file.exists() && !file.delete()) || !temp.renameTo(file)) throw new IOException("cannot rename " + temp);
            return null;
        } catch (IOException e) {
            // The IOException is dropped, so the Error carries no message and no cause, while the
            // library's Error also flags a connection error and keeps the exception.
            return new Error(null);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String errorText(HttpURLConnection connection) throws IOException {
        InputStream err = connection.getErrorStream();
        if (err == null) return connection.getResponseMessage();
        try (InputStream in = err) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            return body.toString(StandardCharsets.UTF_8.name());
        }
    }
}
