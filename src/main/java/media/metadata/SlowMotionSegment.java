/*
 * One slow-motion span with a speed divisor. The constructor requires the start to come before the
 * end, and the values move through a Parcel as two longs and an int.
 */
package media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Locale;

import creators.ParcelCreator;
import util.Checks;
import util.MediaUtil;

public final class SlowMotionSegment implements Parcelable {

  /**
   * Start time of the segment, in milliseconds.
   */
  public final long startTimeMs;

  /**
   * End time of the segment, in milliseconds.
   */
  public final long endTimeMs;

  public final int speedDivisor;

  public SlowMotionSegment(int speedDivisor, long startTimeMs, long endTimeMs) {
    // A span of zero length or with reversed times fails the check: 100 to 100 is rejected.
    Checks.checkArgument(startTimeMs < endTimeMs);
    this.startTimeMs = startTimeMs;
    this.endTimeMs = endTimeMs;
    this.speedDivisor = speedDivisor;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written as start, end, then divisor; reading must follow this order.
    dest.writeLong(startTimeMs);
    dest.writeLong(endTimeMs);
    dest.writeInt(speedDivisor);
  }

  public static final Parcelable.Creator<SlowMotionSegment> CREATOR =
      new ParcelCreator(21);

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SlowMotionSegment other = (SlowMotionSegment) o;
    return startTimeMs == other.startTimeMs
        && endTimeMs == other.endTimeMs
        && speedDivisor == other.speedDivisor;
  }

  @Override
  public int hashCode() {
    // The values are boxed into an array, so segments that are equal hash alike.
    return Arrays.hashCode(new Object[] {startTimeMs, endTimeMs, speedDivisor});
  }

  @Override
  public String toString() {
    int sdkInt = MediaUtil.SDK_INT;
    Locale locale = Locale.US;
    return "Segment: startTimeMs="
        + startTimeMs
        + ", endTimeMs="
        + endTimeMs
        + ", speedDivisor="
        + speedDivisor;
  }
}
