/*
 * Asks the API client for a fresh download link for one movie, season and episode, then posts the
 * outcome to the UI thread. A non-blank delivery URL goes to the callback through DownloadsTask. A
 * blank URL runs ConditionalRunTask with mode 0, and any unexpected failure runs it with mode 1.
 * An API error goes to ErrorHandler together with the season string. The same checker and
 * next-episode runnable are passed to each of these UI tasks.
 */
package app.movie.tasks;

import app.api.ErrorHandler;
import app.api2.ApiResponseException;

import org.json.JSONObject;

public final class DeliveryFetchTask implements Runnable {
    public final net.dorrorel.movie.MainActivity activity;
    public final app.api.ApiAdapter session;
    public final String movieId;
    public final int seasonValue;
    public final String season;
    public final app.auth.LoginToken episode;
    public final CurrentItemCheck checker;
    public final Runnable nextEpisode;
    public final app.movie.tasks.PayloadListener callback;

    public DeliveryFetchTask(net.dorrorel.movie.MainActivity activity, app.api.ApiAdapter session, String movieId, int seasonValue, String season, app.auth.LoginToken episode, CurrentItemCheck checker, Runnable nextEpisode, app.movie.tasks.PayloadListener callback) {
        this.activity = activity;
        this.session = session;
        this.movieId = movieId;
        this.seasonValue = seasonValue;
        this.season = season;
        this.episode = episode;
        this.checker = checker;
        this.nextEpisode = nextEpisode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        app.api.ApiAdapter session = this.session;
        String movieId = this.movieId;
        int seasonValue = this.seasonValue;
        String season = this.season;
        app.auth.LoginToken episode = this.episode;
        CurrentItemCheck checker = this.checker;
        Runnable nextEpisode = this.nextEpisode;
        app.movie.tasks.PayloadListener callback = this.callback;
        net.dorrorel.movie.MainActivity activity = this.activity;
        try {
            // session.target must be an ApiClient and episode.value a String. Otherwise the
            // ClassCastException lands in the generic catch.
            // The called method does not declare this exception; the dead throw keeps the catch legal.
            if (false) throw (ApiResponseException) null;
            JSONObject payload = ((app.api2.ApiClient) session.target).refreshDownloadLink(seasonValue, movieId, season, (String) episode.value).data;
            // A null payload and a missing "delivery" object both end as an empty URL, which takes
            // the same path as a blank one.
            JSONObject delivery = payload == null ? null : payload.optJSONObject("delivery");
            String url = delivery == null ? "" : delivery.optString("url", "");
            if (url.trim().isEmpty()) {
                activity.runOnUiThread(new ConditionalRunTask(activity, checker, nextEpisode, 0));
            } else {
                // delivery is non-null here, since a non-blank URL can only come from it; the
                // empty-object branch only keeps the expression total.
                JSONObject deliveryPayload = delivery != null ? delivery : new JSONObject();
                activity.runOnUiThread(new DownloadsTask(checker, callback, url, deliveryPayload, 6));
            }
        } catch (ApiResponseException e) {
            // API errors are caught before the generic catch, so they reach ErrorHandler rather
            // than the fallback with mode 1.
            activity.runOnUiThread(new ErrorHandler(activity, checker, e, season, nextEpisode, 7));
        } catch (Exception e) {
            activity.runOnUiThread(new ConditionalRunTask(activity, checker, nextEpisode, 1));
        }
    }
}
