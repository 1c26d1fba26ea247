/*
 * A LoginToken that also carries an ApiAdapter payload and a timestamp, both fixed when it is
 * created.
 */
package app.movie.tasks;

import app.account.AccountInfo;
import app.api.ApiAdapter;
import app.auth.LoginToken;

public final class TimedEntry extends LoginToken {
    public final ApiAdapter payload;
    public final long timestamp;

    public TimedEntry(long id, AccountInfo item, long timestamp, ApiAdapter payload) {
        super(id, item);
        this.timestamp = timestamp;
        this.payload = payload;
    }
}
