package app.player;

import common.TrackGroupInfo;

/**
 * A single audio or subtitle track presented in the UI.
 */
public final class TrackOption {
  public final TrackGroupInfo group;
  public final int index;
  public final String id;
  public final String label;
  public final boolean selected;

  public TrackOption(TrackGroupInfo group, int index, String id, String label) {
    this.group = group;
    this.index = index;
    this.id = id;
    this.label = label;
    // The selection is captured once here; index must be within the group's tracks.
    selected = group.trackSelected[index];
  }
}
