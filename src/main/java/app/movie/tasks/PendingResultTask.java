/*
 * Applies the outcome of a draft save on the UI side, but only if the result still belongs to the
 * current pending draft key.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import app.account.AccountInfo;

public final class PendingResultTask implements Runnable {
    public final MainActivity activity;
    public final String pendingKey;
    public final boolean serverPending;
    public final boolean notFound;
    public final AccountInfo requestSession;
    public PendingResultTask(MainActivity activity, String pendingKey, boolean serverPending, boolean notFound, AccountInfo requestSession) {
        this.activity = activity;
        this.pendingKey = pendingKey;
        this.serverPending = serverPending;
        this.notFound = notFound;
        this.requestSession = requestSession;
    }
    public void run() {
        MainActivity activity = this.activity;
        // A result for an older key is ignored, so a newer save's state is not overwritten.
        if (!pendingKey.equals(activity.pendingDraftKey)) return;
        activity.draftSaveInProgress = false;
        activity.draftPending = serverPending;
        activity.draftNotFound = notFound;
        // The key is kept while the server still reports pending, so a later result can still
        // match it.
        if (!serverPending) activity.pendingDraftKey = "";
        // The flags above are stored even if the activity is gone or the session changed; only the
        // view update and the message are skipped.
        if (activity.isDestroyed() || !requestSession.generation.equals(activity.sessionStore.getGeneration())) return;
        activity.updateDraftViews();
        activity.showMessage(3, "پیش\u200cنویس ذخیره نشد. فضای آزاد حافظه را بررسی کنید.");
    }
}
