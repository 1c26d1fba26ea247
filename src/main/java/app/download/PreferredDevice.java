package app.download;

import app.movie.tasks.StableDownloadListener;

import java.util.LinkedHashSet;

import okhttp3.Call;

/**
 * The calls of one segmented transfer: each range call is registered with the download's listener
 * and kept in the set, so shutdown() cancels every call still running once the transfer ends.
 */
public final class PreferredDevice implements DownloadListener {
    public final StableDownloadListener listener;
    public final LinkedHashSet<Call> calls;
    public boolean closed;

    public PreferredDevice(StableDownloadListener listener, LinkedHashSet calls) {
        this.listener = listener;
        this.calls = calls;
    }

    @Override
    public void onStart(Call call) {
        listener.onStart(call);
        synchronized (calls) {
            // A call that starts after shutdown is cancelled at once.
            if (closed) call.cancel();
            else calls.add(call);
        }
    }

    @Override
    public void onFinish(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
        listener.onFinish(call);
    }

    @Override
    public void throwIfCancelled() {
        listener.throwIfCancelled();
    }

    public void detachCall(Call call) {
        listener.removeActiveConnection(call);
    }

    public void shutdown() {
        synchronized (calls) {
            closed = true;
            for (Call call : calls) call.cancel();
            calls.clear();
        }
    }
}
