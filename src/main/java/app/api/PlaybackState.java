package app.api;

import app.config.ConfigResponse;

/**
 * The signed-in member as GET /me answers it (id as code, the member object as payload), read again after a
 * purchase (UiTask 11/13) and handed to the activity by ItemRunnable.
 */
public final class PlaybackState extends ConfigResponse {
    public PlaybackState(int memberId, Object member) {
        super(memberId, member);
    }
}
