/*
 * Applies a fetched page response to MainActivity only while it still belongs to the current
 * state, so a late reply from an older session, request or page is dropped. The keys and the
 * page-state object are captured when the request starts. run() checks them against the
 * sessionStore generation, currentRequestKey and currentPageState before it either re-renders the
 * page or appends the response.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ResponseApplier implements Runnable {
    public final boolean allowErrors;
    public final MainActivity activity;
    public final boolean fullRefresh;
    /**
     * Compared by reference with ==, so a new state object with equal content still counts as
     * stale.
     */
    public final JSONObject expectedState;
    public final String sessionKey;
    public final JSONObject response;
    public final String requestKey;

    public ResponseApplier(MainActivity activity, String sessionKey, String requestKey, JSONObject expectedState, boolean allowErrors, JSONObject response, boolean fullRefresh) {
        this.activity = activity;
        this.sessionKey = sessionKey;
        this.requestKey = requestKey;
        this.expectedState = expectedState;
        this.allowErrors = allowErrors;
        this.response = response;
        this.fullRefresh = fullRefresh;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // Apply only if the session, request and page are still the ones this response belongs to
        String gen = activity.sessionStore.getGeneration();
        if (sessionKey.equals(gen)) {
            String key = activity.currentRequestKey;
            if (requestKey.equals(key) && activity.currentPageState == expectedState) {
                JSONObject response = this.response;
                // A response flagged as an error is applied only when allowErrors is set.
                if (allowErrors || !response.optBoolean("error")) {
                    // A full refresh replaces the page. Otherwise the response is appended and the
                    // view refreshed.
                    if (fullRefresh) {
                        activity.renderPage(response);
                    } else {
                        activity.appendPage(response);
                        activity.refreshPageView();
                    }
                }
            }
        }
    }
}
