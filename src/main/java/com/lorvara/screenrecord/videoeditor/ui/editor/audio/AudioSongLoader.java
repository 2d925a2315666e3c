/*
 * Queries the device's external audio MediaStore for title, artist, duration, file path and album
 * id, sorted by title ascending, and turns each row into an AudioTrack. Tracks of 5 seconds or
 * less, or with an empty path, are skipped. A null cursor or one with no rows yields an empty
 * list, and any non-null cursor is closed before returning.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorvara.screenrecord.videoeditor.model.AudioTrack;

import java.util.ArrayList;

public class AudioSongLoader {
    public ArrayList<AudioTrack> loadSongs(Context context) {
        String[] audioProjection = new String[]{
                MediaStore.Audio.Media.TITLE,//song name
                MediaStore.Audio.Media.ARTIST, //artist
                MediaStore.Audio.Media.DURATION,//duration in milliseconds
                MediaStore.Audio.Media.DATA,//path
                MediaStore.Audio.Media.ALBUM_ID,};//album id

        // Null selection arguments select every audio row.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioProjection, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        ArrayList<AudioTrack> audioTrackList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                int nameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int artistNameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int durIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int albumIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                cursor.moveToFirst();
                // moveToFirst followed by isAfterLast walks each row exactly once.
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(nameIndex);
                    String artistName = cursor.getString(artistNameIndex);
                    long duration = cursor.getLong(durIndex);
                    String path = cursor.getString(pathIndex);
                    Uri filePath = Uri.parse(path);
                    long id = cursor.getLong(albumIndex);
                    // Duration is in milliseconds, so 5000 or less means 5 seconds or shorter and
                    // the track is dropped.
                    if (duration > 5000 && path.length() > 0) {
                        audioTrackList.add(new AudioTrack(name, artistName, duration, filePath, id));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return audioTrackList;
    }
}
