package app.download;

/**
 * Callbacks around a call, plus a cancellation check that throws.
 */
public interface DownloadListener {
    void onStart(j1.h_2 call);

    void onFinish(j1.h_2 call);

    void throwIfCancelled();
}
