/*
 * Callbacks for a download call's start and finish, plus a cancellation check.
 */
package app.download;

import okhttp3.Call;

public interface DownloadListener {
    void onStart(Call call);

    void onFinish(Call call);

    void throwIfCancelled();
}
