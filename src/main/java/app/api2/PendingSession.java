/*
 * Pairs an updated session with the refresh token it replaced, so its save can be retried.
 */
package app.api2;

import app.account.AccountInfo;

public final class PendingSession {
    public final String token;
    public final AccountInfo session;
    public PendingSession(String token, AccountInfo session) {this.token = token;this.session = session;}
}
