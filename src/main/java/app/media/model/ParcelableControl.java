/*
 * Immutable pair of a control code and a URL that can travel in a Parcel and prints itself for
 * debugging. The string is written before the int, so whatever reads it back must take the URL
 * first and the code second. Parcel values come back in the order they were written.
 */
package app.media.model;

import app.ui.UiHelper;

import android.os.Parcel;
import android.os.Parcelable;

import metadata.ParcelableItem;

import parcel.ParcelCreator;

public final class ParcelableControl implements ParcelableItem {
    public static final Parcelable.Creator<ParcelableControl> CREATOR = new ParcelCreator(1);
    public final int controlCode;
    public final String url;

    public ParcelableControl(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Ait(controlCode=");
        sb.append(this.controlCode);
        sb.append(",url=");
        return UiHelper.appendAndBuild(sb, this.url, ")");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.url);
        parcel.writeInt(this.controlCode);
    }
}
