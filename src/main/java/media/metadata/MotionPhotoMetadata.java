/*
 * Holds five long values for a motion photo and moves them through a Parcel. The Parcel
 * constructor reads them in the same order writeToParcel writes them, so both must change
 * together. equals compares all five fields, hashCode mixes them in the same order, and toString
 * lists them.
 */
package media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;
import player.ParcelableItem;

public final class MotionPhotoMetadata implements ParcelableItem {

  public final long photoStartPosition;
  public final long photoSize;
  public final long photoPresentationTimestampUs;

  public final long videoStartPosition;
  public final long videoSize;

  public MotionPhotoMetadata(
      long photoStartPosition,
      long photoSize,
      long photoPresentationTimestampUs,
      long videoStartPosition,
      long videoSize) {
    this.photoStartPosition = photoStartPosition;
    this.photoSize = photoSize;
    this.photoPresentationTimestampUs = photoPresentationTimestampUs;
    this.videoStartPosition = videoStartPosition;
    this.videoSize = videoSize;
  }

  /**
   * The reading order must match writeToParcel, or values would land in the wrong fields.
   */
  public MotionPhotoMetadata(Parcel in) {
    photoStartPosition = in.readLong();
    photoSize = in.readLong();
    photoPresentationTimestampUs = in.readLong();
    videoStartPosition = in.readLong();
    videoSize = in.readLong();
  }

  public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR =
      new ParcelCreator(19);

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(photoStartPosition);
    dest.writeLong(photoSize);
    dest.writeLong(photoPresentationTimestampUs);
    dest.writeLong(videoStartPosition);
    dest.writeLong(videoSize);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    MotionPhotoMetadata other = (MotionPhotoMetadata) o;

    // Equal only when all five values match exactly.
    return photoStartPosition == other.photoStartPosition
        && photoSize == other.photoSize
        && photoPresentationTimestampUs == other.photoPresentationTimestampUs
        && videoStartPosition == other.videoStartPosition
        && videoSize == other.videoSize;
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Each long goes through b_2.n and is then mixed in with the usual 31 multiplier, in field
    // order.
    result = 31 * result + android.support.v4.media.session.b_2.n(photoStartPosition);
    result = 31 * result + android.support.v4.media.session.b_2.n(photoSize);
    result = 31 * result + android.support.v4.media.session.b_2.n(photoPresentationTimestampUs);
    result = 31 * result + android.support.v4.media.session.b_2.n(videoStartPosition);
    result = 31 * result + android.support.v4.media.session.b_2.n(videoSize);

    return result;
  }

  @Override
  public String toString() {
    return "Motion photo metadata: photoStartPosition="
        + photoStartPosition
        + ", photoSize="
        + photoSize
        + ", photoPresentationTimestampUs="
        + photoPresentationTimestampUs
        + ", videoStartPosition="
        + videoStartPosition
        + ", videoSize="
        + videoSize;
  }
}
