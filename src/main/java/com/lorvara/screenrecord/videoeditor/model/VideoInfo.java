package com.lorvara.screenrecord.videoeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video file: its name, path, size in pixels and duration in whole seconds.
 */
public class VideoInfo implements Parcelable {
    public String name;
    public String path;
    public int width;
    public int height;
    public long duration;

    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        name = in.readString();
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeLong(duration);
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
