/*
 * A predicate chosen by kind. Kind 0 accepts OkHttp Calls that are not canceled. Any other kind
 * accepts DownloadItems whose status is downloading, retry_wait or waiting_network.
 */
package app.movie.tasks;

import java.util.function.Predicate;

import app.downloads.queue.DownloadItem;
import okhttp3.Call;

public final class TaskFilter implements Predicate {

    public final int kind;

    public TaskFilter(final int kind) {

        this.kind = kind;

    }

    @Override
    public final boolean test(final Object value) {

        switch (this.kind) {

            default:

                DownloadItem task;

                // Because the Predicate is raw, a value of another type fails here with
                // ClassCastException.
                task = (DownloadItem) value;

                return "downloading".equals(task.status) || "retry_wait".equals(task.status) || "waiting_network".equals(task.status);

            case 0:

                Call activeTask;

                activeTask = (Call) value;

                return !activeTask.isCanceled();

        }

    }

}
