package com.lorvara.screenrecord.videoeditor.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song on the device: title, artist, duration in milliseconds, its file uri and album.
 */
public class AudioTrack implements Parcelable {
    private String title;
    private String artist;
    private long duration;
    private Uri uri;
    private long albumId;

    public AudioTrack() {
    }

    public AudioTrack(String title, String artist, long duration, Uri uri, long albumId) {
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.uri = uri;
        this.albumId = albumId;
    }

    protected AudioTrack(Parcel in) {
        title = in.readString();
        artist = in.readString();
        duration = in.readLong();
        uri = in.readParcelable(Uri.class.getClassLoader());
        albumId = in.readLong();
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeLong(duration);
        parcel.writeParcelable(uri, i);
        parcel.writeLong(albumId);
    }

    public static final Creator<AudioTrack> CREATOR = new Creator<AudioTrack>() {
        @Override
        public AudioTrack createFromParcel(Parcel in) {
            return new AudioTrack(in);
        }

        @Override
        public AudioTrack[] newArray(int size) {
            return new AudioTrack[size];
        }
    };
}
