package app.player;

import androidx.media3.common.Tracks;

/**
 * A single audio or subtitle track presented in the UI.
 */
public final class TrackOption {
  public final Tracks.Group group;
  public final int index;
  public final String id;
  public final String label;
  public final boolean selected;

  public TrackOption(Tracks.Group group, int index, String id, String label) {
    this.group = group;
    this.index = index;
    this.id = id;
    this.label = label;
    // The selection is captured once here; index must be within the group's tracks.
    selected = group.isTrackSelected(index);
  }
}
