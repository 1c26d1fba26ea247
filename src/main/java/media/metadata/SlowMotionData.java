/*
 * Holds a list of slow-motion segments. The constructor rejects a list whose segments overlap or
 * are out of order. Equality, hashing and parceling are all delegated to the list.
 */
package media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import creators.ParcelCreator;
import player.ParcelableItem;
import util.Checks;

public final class SlowMotionData implements ParcelableItem {

  public final ArrayList segments;

  /**
   * Each segment must start at or after the end of the one before it: 0-100 then 100-200 passes,
   * 0-100 then 50-150 fails. An empty list passes, and a null one throws when isEmpty is called.
   */
  public SlowMotionData(ArrayList segments) {
    this.segments = segments;
    boolean segmentsAreValid = true;
    if (!segments.isEmpty()) {
      long lastSegmentEndTimeMs = ((SlowMotionSegment) segments.get(0)).endTimeMs;
      for (int i = 1; i < segments.size(); i++) {
        long segmentStartTimeMs = ((SlowMotionSegment) segments.get(i)).startTimeMs;
        if (segmentStartTimeMs < lastSegmentEndTimeMs) {
          segmentsAreValid = false;
          break;
        }
        lastSegmentEndTimeMs = ((SlowMotionSegment) segments.get(i)).endTimeMs;
      }
    }
    Checks.checkArgument(segmentsAreValid);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written with writeList, so the segments must themselves be parcelable.
    dest.writeList(segments);
  }

  public static final Parcelable.Creator<SlowMotionData> CREATOR =
      new ParcelCreator(20);

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SlowMotionData other = (SlowMotionData) o;
    return segments.equals(other.segments);
  }

  @Override
  public int hashCode() {
    return segments.hashCode();
  }

  @Override
  public String toString() {
    return "SlowMotion: segments=" + segments;
  }
}
