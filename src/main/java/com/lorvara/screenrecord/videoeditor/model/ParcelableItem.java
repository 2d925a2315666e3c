/*
 * A label and value pair that Android can pass between components by writing both strings to a
 * Parcel. The Parcel constructor and writeToParcel must keep the same order, label then value, or
 * the two come back swapped.
 */
package com.lorvara.screenrecord.videoeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableItem implements Parcelable{
    public String label;
    public String value;

    public ParcelableItem() {
    }

    protected ParcelableItem(Parcel in) {
        label = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(label);
        parcel.writeString(value);
    }

    /**
     * Android uses CREATOR to rebuild single items and arrays of them from a parcel.
     */
    public static final Creator<ParcelableItem> CREATOR = new Creator<ParcelableItem>() {
        @Override
        public ParcelableItem createFromParcel(Parcel in) {
            return new ParcelableItem(in);
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };
}
