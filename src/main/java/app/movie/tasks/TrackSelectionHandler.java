/*
 * Applies a track picked from a selection list to the player. In grouped mode the list holds
 * subtitles: position 0 turns them off, other positions below offset turn subtitles on without a
 * listed track and start a background load, and higher positions select tracks[position - offset].
 * Otherwise the position indexes an audio track directly. Either way the chosen ids are pushed to
 * the PlayerManager and the player buttons are refreshed.
 */
package app.movie.tasks;

import android.widget.TextView;

import java.util.ArrayList;

import app.player.PlayerManager;
import app.player.TrackOption;

import net.dorrorel.movie.MainActivity;

public final class TrackSelectionHandler implements ResultCallback {
    public final MainActivity activity;
    /**
     * True when the list holds subtitle choices that come after offset non-track positions; false
     * for an audio list.
     */
    public final boolean grouped;
    public final int offset;
    public final ArrayList tracks;

    public TrackSelectionHandler(MainActivity activity, boolean grouped, int offset, ArrayList tracks) {
        this.activity = activity;
        this.grouped = grouped;
        this.offset = offset;
        this.tracks = tracks;
    }

    @Override
    public final void onResult(int position) {
        MainActivity mainActivity = this.activity;
        ArrayList tracks = this.tracks;
        boolean grouped = this.grouped;
        if (grouped) {
            int offset = this.offset;
            String trackId = "";
            if (position >= offset) {
                // Example: with offset 2, position 3 picks tracks[1], while positions 0 and 1
                // leave the id empty.
                trackId = ((TrackOption) tracks.get(position - offset)).id;
            }
            boolean equals = trackId.equals(mainActivity.subtitleTrackId);
            boolean trackSelected = false;
            // (position != 0) != subtitlesEnabled is true when the on/off state changes; either a
            // new track or a state change clears the shown subtitle text.
            if (!equals || position != 0 != mainActivity.subtitlesEnabled) {
                TextView subtitleView = mainActivity.subtitleView;
                if (subtitleView != null) {
                    subtitleView.setText("");
                }
            }
            // The id is bumped here and again when a load starts, so each load gets a newer id
            // than any before it.
            mainActivity.subtitleRequestId++;
            mainActivity.subtitlesEnabled = position != 0;
            if (position >= offset) {
                trackSelected = true;
            }
            mainActivity.subtitleTrackSelected = trackSelected;
            mainActivity.subtitleTrackId = trackSelected ? ((TrackOption) tracks.get(position - offset)).id : "";
        } else {
            // Audio lists have no leading entries, so the position is used as the index without
            // the offset.
            mainActivity.audioTrackId = ((TrackOption) tracks.get(position)).id;
        }
        PlayerManager playerManager = mainActivity.playerManager;
        if (playerManager != null) {
            // The subtitle preference is non-empty only when a listed track is selected and
            // subtitles are on.
            playerManager.setPreferredLanguages(mainActivity.audioTrackId, (mainActivity.subtitleTrackSelected && mainActivity.subtitlesEnabled) ? mainActivity.subtitleTrackId : "");
        }
        // Subtitles are on but none of the listed tracks was picked: load them in the background.
        if (grouped && mainActivity.subtitlesEnabled && !mainActivity.subtitleTrackSelected) {
            mainActivity.executor.execute(new SubtitleLoadTask(mainActivity, mainActivity.subtitleSourceKey, mainActivity.subtitleSourceInfo, ++mainActivity.subtitleRequestId));
        }
        mainActivity.updateSubtitleButton();
        mainActivity.updateAudioButton();
        mainActivity.updatePlayerControls();
    }
}
