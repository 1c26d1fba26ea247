/*
 * Extends a login token built from a generation number and an account. It adds a cancellation
 * signal created for each request, the API listener, and a task field that is assigned after
 * construction.
 */
package app.movie.tasks;

import android.os.CancellationSignal;

import java.util.concurrent.FutureTask;

import app.auth.LoginToken;
import app.account.AccountInfo;
import app.api.ApiAdapter;

public final class CancelableRequest extends LoginToken {
    public final CancellationSignal cancellationSignal = new CancellationSignal();
    public FutureTask task;
    public final ApiAdapter listener;

    public CancelableRequest(long generation, AccountInfo account, ApiAdapter listener) {
        super(generation, account);
        this.listener = listener;
    }
}
