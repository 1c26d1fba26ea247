/*
 * Click handler for an entry in a playback list. Mode 0 plays a downloaded local file and any
 * other mode plays an episode built by buildEpisodeDownload. In both modes an offline source calls
 * toggleFilterPanel instead of opening the player. Mode 0 copies activity.currentMedia into a new
 * JSON object and overrides its video and subtitle fields with file URIs, leaving the shared
 * currentMedia unchanged.
 */
package app.ui;

import android.net.Uri;
import android.view.View;

import java.io.File;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class PlaybackOptionClick implements View.OnClickListener {
    public final boolean isOfflineSource;
    public final MainActivity mainActivity;
    public final int qualityIndex;
    public final JSONObject source;
    public final int mode;

    public PlaybackOptionClick(int qualityIndex, int mode, MainActivity mainActivity, JSONObject source, boolean isOfflineSource) {
        this.mode = mode;
        this.mainActivity = mainActivity;
        this.isOfflineSource = isOfflineSource;
        this.source = source;
        this.qualityIndex = qualityIndex;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                handleOption1();
                break;
            default:
                int qualityIndex = this.qualityIndex;
                JSONObject download = this.source;
                boolean offline = this.isOfflineSource;
                MainActivity mainActivity = this.mainActivity;
                if (offline) {
                    mainActivity.toggleFilterPanel();
                } else {
                    // Other modes take the quality object from currentMedia when present, and null
                    // is passed on when currentMedia or its quality entry is missing.
                    JSONObject currentMedia = mainActivity.currentMedia;
                    JSONObject qualityObj = null;
                    if (currentMedia != null) {
                        qualityObj = currentMedia.optJSONObject("quality");
                    }
                    mainActivity.openInternalPlayer(mainActivity.buildEpisodeDownload(qualityObj, download, qualityIndex));
                }
                break;
        }
    }

    private void handleOption1() {
        int qualityIndex = this.qualityIndex;
        JSONObject download = this.source;
        boolean offline = this.isOfflineSource;
        MainActivity mainActivity = this.mainActivity;
        if (offline) {
            mainActivity.toggleFilterPanel();
        } else {
            // Both branches start from an empty object; the copy below replaces it when
            // currentMedia exists.
            JSONObject playback = mainActivity.currentMedia == null ? new JSONObject() : new JSONObject();
            try {
                if (mainActivity.currentMedia != null) {
                    // Round-tripping through toString makes a deep copy, so the puts below do not
                    // touch currentMedia.
                    playback = new JSONObject(mainActivity.currentMedia.toString());
                }
                String localVideoPath = download.optString("local_video_path", "");
                String localSubtitlePath = download.optString("local_subtitle_path", "");
                // The video prefers local_video_path turned into a file URI and falls back to
                // local_video_uri; with neither present, video_url is an empty string.
                String videoUri = localVideoPath.isEmpty() ? download.optString("local_video_uri", "") : Uri.fromFile(new File(localVideoPath)).toString();
                playback.put("video_url", videoUri);
                playback.put("video_local_path", localVideoPath);
                playback.put("video_url_resolved", true);
                // The subtitle has no URI fallback: without local_subtitle_path its URL is empty.
                String subtitleUri = localSubtitlePath.isEmpty() ? "" : Uri.fromFile(new File(localSubtitlePath)).toString();
                playback.put("subtitle_url", subtitleUri);
                playback.put("subtitle_local_path", localSubtitlePath);
                playback.put("local_playback", true);
                // The list position from the click is stored as episode_index.
                playback.put("episode_index", qualityIndex);
                playback.put("episode_title", download.optString("display_title", ""));
            } catch (Exception ignored) {
            }
            // The player opens even if a put failed, with playback holding whatever was written
            // before the exception.
            mainActivity.openInternalPlayer(playback);
        }
    }
}
