/*
 * Click handler for an episode that starts playback in a way chosen by mode. Mode 0 builds a
 * stream description from the episode's stored file paths and plays it. Other modes stop and
 * release the player first. They then play a direct URL at once or resolve a secure link on the
 * executor. In both modes a downloaded episode only refreshes the player.
 */
package app.movie.tasks;

import android.net.Uri;
import android.view.View;

import java.io.File;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class PlaybackClickListener implements View.OnClickListener {
    public final int episodeIndex;
    public final boolean local;
    public final JSONObject episodeJson;
    public final MainActivity activity;
    public final int mode;

    public PlaybackClickListener(int episodeIndex, int mode, MainActivity activity, JSONObject episodeJson, boolean local) {
        this.mode = mode;
        this.activity = activity;
        this.local = local;
        this.episodeJson = episodeJson;
        this.episodeIndex = episodeIndex;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                final JSONObject episode = episodeJson;
                final int episodeIndex = this.episodeIndex;
                final boolean isDownloaded = local;
                final MainActivity activity = this.activity;
                if (isDownloaded) {
                    activity.refreshPlayer();
                    break;
                }
                // Both branches start empty and the copy of currentStream replaces it. If the copy
                // or any put throws, playback still starts with the keys set before the error.
                JSONObject state = activity.currentStream == null ? new JSONObject() : new JSONObject();
                try {
                    if (activity.currentStream != null) state = new JSONObject(activity.currentStream.toString());
                    String videoPath = episode.optString("local_video_path", "");
                    String subtitlePath = episode.optString("local_subtitle_path", "");
                    // A stored path wins: "/x/a.mp4" becomes a file URI. With an empty path, the
                    // stored URI string is used as it is, even if empty.
                    state.put("video_url", videoPath.isEmpty() ? episode.optString("local_video_uri", "") : Uri.fromFile(new File(videoPath)).toString());
                    state.put("video_local_path", (Object) videoPath);
                    state.put("video_url_resolved", true);
                    // With no subtitle path, the subtitle URL is an empty string.
                    state.put("subtitle_url", subtitlePath.isEmpty() ? "" : Uri.fromFile(new File(subtitlePath)).toString());
                    state.put("subtitle_local_path", (Object) subtitlePath);
                    state.put("local_playback", true);
                    state.put("episode_index", episodeIndex);
                    state.put("episode_title", episode.optString("display_title", ""));
                } catch (Exception ignored) {
                }
                activity.startPlayback(state);
                break;
            }
            default:
                MainActivity activity = this.activity;
                boolean local = this.local;
                JSONObject episode = episodeJson;
                int episodeIndex = this.episodeIndex;
                if (local) {
                    // Unlike mode 0, the downloaded case here increments the playback generation
                    // before refreshing.
                    activity.playbackGeneration = activity.playbackGeneration + 1L;
                    activity.refreshPlayer();
                    break;
                }
                activity.stopPlayback();
                activity.releasePlayer();
                JSONObject stream = activity.currentStream;
                // Playback continues only with a current stream and the internal player. Otherwise
                // the player stays stopped and released.
                if (stream == null || !"internal_player".equals(activity.playerType)) break;
                // The generation is incremented before the online check, so a blocked attempt also
                // produces a new generation value.
                activity.playbackGeneration++;
                if (!activity.isOnlinePlaybackEnabled()) {
                    activity.showMessage(3, "قابلیت پخش آنلاین موقتا توسط مدیریت غیرفعال شده است.");
                    break;
                }
                JSONObject selected = activity.buildEpisodeStream(episodeIndex, stream.optJSONObject("quality"), episode);
                int post = stream.optInt("post_id", 0);
                String linkId = selected.optString("link_id", "").trim();
                String directUrl = selected.optString("video_url", "").trim();
                // Play a direct URL right away when no secure link is needed
                if (linkId.isEmpty() && !activity.requiresSecureLink() && MainActivity.isDirectUrl(directUrl)) {
                    activity.startPlayback(selected);
                    break;
                }
                // A missing link id, a post id of 0 or below, or no API or account manager shows
                // the "secure link unavailable" message.
                if (linkId.isEmpty() || post <= 0 || activity.api == null || activity.accounts == null) {
                    activity.showMessage(3, "لینک امن برای این قسمت در دسترس نیست.");
                    break;
                }
                int accountId = activity.accounts.currentAccount().id;
                activity.showMessage(1, "در حال دریافت لینک قسمت انتخاب\u200cشده\u2026");
                // The resolver receives the generation incremented above, the current account id
                // and the original stream.
                activity.executor.execute(new VideoUrlResolver(activity, activity.api, linkId, post, selected, activity.playbackGeneration, stream, accountId));
                break;
        }
    }
}
