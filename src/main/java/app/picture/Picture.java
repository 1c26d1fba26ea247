/*
 * Holds one embedded picture (type code, MIME type, description, dimensions, color depth and
 * count, and raw bytes) read from a length-prefixed binary source or a Parcel. read consumes the
 * fields in a fixed order and copies the image bytes in bounded chunks; writeTo hands only the
 * bytes and type to a MetadataBuilder. Equality and hashing cover every field, with the bytes
 * compared by content.
 */
package app.picture;

import text.TextCharsets;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import media.MetadataBuilder;
import media.ParcelableItem;
import media.DownloadManager2;

import common.LoadAnnouncementsTask;

import parcel.ParcelCreator;

public final class Picture implements ParcelableItem {

  public static final Parcelable.Creator<Picture> CREATOR =
      new ParcelCreator(3);

  public final int pictureType;
  public final String mimeType;
  public final String description;
  public final int width;
  public final int height;
  public final int colorDepth;
  public final int colorCount;
  public final byte[] data;

  public Picture(
      int pictureType,
      String mimeType,
      String description,
      int width,
      int height,
      int colorDepth,
      int colorCount,
      byte[] data) {
    this.pictureType = pictureType;
    this.mimeType = mimeType;
    this.description = description;
    this.width = width;
    this.height = height;
    this.colorDepth = colorDepth;
    this.colorCount = colorCount;
    this.data = data;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one side without the
   * other corrupts every later field.
   */
  public Picture(Parcel in) {
    this.pictureType = in.readInt();
    this.mimeType = in.readString();
    this.description = in.readString();
    this.width = in.readInt();
    this.height = in.readInt();
    this.colorDepth = in.readInt();
    this.colorCount = in.readInt();
    this.data = in.createByteArray();
  }

  public static Picture read(LoadAnnouncementsTask data) {
    int pictureType = data.readInt();
    // Each string is preceded by its length; the MIME type is read as ASCII and passed through
    // DownloadManager2.normalize, the description as UTF-8.
    int mimeTypeLength = data.readInt();
    String mimeType = DownloadManager2.normalize(
        data.readString(mimeTypeLength, TextCharsets.ASCII));
    int descriptionLength = data.readInt();
    String description = data.readString(descriptionLength, TextCharsets.UTF_8);
    int width = data.readInt();
    int height = data.readInt();
    int colorDepth = data.readInt();
    int colorCount = data.readInt();
    int dataLength = data.readInt();
    // A negative length is rejected before any buffer is sized from it.
    if (dataLength < 0) {
      throw new IllegalArgumentException("Invalid picture data length: " + dataLength);
    }
    byte[] dataArray = readPictureData(data, dataLength);
    return new Picture(pictureType, mimeType, description, width, height,
        colorDepth, colorCount, dataArray);
  }

  private static byte[] readPictureData(LoadAnnouncementsTask data, int length) {
    // Memory grows with the bytes actually read instead of being allocated from the claimed length
    // up front. Example: length 20000 reads chunks of 8192, 8192 and 3616; length 0 reads nothing
    // and gives an empty array.
    int chunkSize = Math.min(length, 8192);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = length;
    while (remaining > 0) {
      int count = Math.min(remaining, chunk.length);
      data.readBytes(chunk, 0, count);
      out.write(chunk, 0, count);
      remaining -= count;
    }
    return out.toByteArray();
  }

  @Override
  public void writeTo(MetadataBuilder builder) {
    // Only the bytes and type code reach the builder; MIME type, description and dimensions are
    // not passed.
    builder.setPicture(data, pictureType);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null || Picture.class != obj.getClass()) {
      return false;
    }
    Picture other = (Picture) obj;
    // Picture bytes compare by content through Arrays.equals, matching how hashCode hashes them.
    return pictureType == other.pictureType
        && mimeType.equals(other.mimeType)
        && description.equals(other.description)
        && width == other.width
        && height == other.height
        && colorDepth == other.colorDepth
        && colorCount == other.colorCount
        && Arrays.equals(data, other.data);
  }

  @Override
  public int hashCode() {
    // Folds each field in the order equals compares them, with the array hashed by content.
    int result = 17;
    result = 31 * result + pictureType;
    result = 31 * result + mimeType.hashCode();
    result = 31 * result + description.hashCode();
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + colorDepth;
    result = 31 * result + colorCount;
    result = 31 * result + Arrays.hashCode(data);
    return result;
  }

  @Override
  public String toString() {
    // The image bytes are left out of the text.
    return "Picture: mimeType=" + mimeType + ", description=" + description;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(pictureType);
    dest.writeString(mimeType);
    dest.writeString(description);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeInt(colorDepth);
    dest.writeInt(colorCount);
    dest.writeByteArray(data);
  }
}
