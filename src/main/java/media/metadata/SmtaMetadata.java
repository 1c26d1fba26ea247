/*
 * Holds a capture frame rate and an SVC temporal layer count, read and written through a Parcel in
 * float-then-int order. Equality compares both values, and hashCode combines them in the same
 * order.
 */
package media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;
import player.ParcelableItem;

public final class SmtaMetadata
    implements ParcelableItem {

  public final float captureFrameRate;
  public final int svcTemporalLayerCount;

  public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
    this.captureFrameRate = captureFrameRate;
    this.svcTemporalLayerCount = svcTemporalLayerCount;
  }

  /**
   * Must read in the same order writeToParcel writes.
   */
  public SmtaMetadata(Parcel in) {
    captureFrameRate = in.readFloat();
    svcTemporalLayerCount = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeFloat(captureFrameRate);
    dest.writeInt(svcTemporalLayerCount);
  }

  public static final Parcelable.Creator<SmtaMetadata> CREATOR =
      new ParcelCreator(22);

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SmtaMetadata other = (SmtaMetadata) o;

    return this.captureFrameRate == other.captureFrameRate
        && this.svcTemporalLayerCount == other.svcTemporalLayerCount;
  }

  @Override
  public int hashCode() {
    int result = 17;
    // The float is hashed through Float.hashCode and the count is added as is, each step
    // multiplied by 31.
    result = 31 * result + Float.valueOf(captureFrameRate).hashCode();
    result = 31 * result + svcTemporalLayerCount;
    return result;
  }

  @Override
  public String toString() {
    return "smta: captureFrameRate="
        + captureFrameRate
        + ", svcTemporalLayerCount="
        + svcTemporalLayerCount;
  }
}
