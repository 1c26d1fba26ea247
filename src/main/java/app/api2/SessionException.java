/*
 * Session storage failure: needsAuth true means the stored session needs authentication, false a
 * temporary storage problem.
 */
package app.api2;

import java.io.IOException;

public final class SessionException extends IOException {
    public final boolean needsAuth;

    public SessionException(boolean needsAuth) {
        super(needsAuth ? "Stored session needs authentication" : "Session storage temporarily unavailable");
        this.needsAuth = needsAuth;
    }
}
