package app.auth;

import app.account.AccountInfo;

/**
 * Ties one request to the activity's request number and to the session generation it was started under, so a
 * late result can be dropped once either has moved on.
 */
public class LoginToken {
    public final long id;
    // The session generation; requests made for this token are bound to it.
    public final String value;

    public LoginToken(long id, AccountInfo session) {
        this.id = id;
        this.value = session.generation;
    }
}
