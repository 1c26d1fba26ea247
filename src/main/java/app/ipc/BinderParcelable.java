/*
 * Sent across processes as a strong binder rather than as field values; the stub is created on the
 * first write and reused after that.
 */
package app.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

public class BinderParcelable implements Parcelable {
  public FileRequest stub;

  // Hook for subclasses; does nothing by default.
  public void notifyCallback(int j, Bundle bundle) {
  }

  public static final Parcelable.Creator<BinderParcelable> CREATOR =
      new ParcelCreator(18);

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // The lock makes concurrent writes share a single stub.
    synchronized (this) {
      if (stub == null) {
        stub = new ImageUtils(this);
      }
      out.writeStrongBinder(stub.asBinder());
    }
  }

}
