/*
 * Shows every image in the device's external MediaStore as a three-column grid of file paths. Each
 * onResume shows the spinner and reads the MediaStore on a new thread. The rows are collected into
 * a local list and swapped into the adapter's list on the UI thread, which also hides the spinner.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.model.ParcelableItem;

import java.util.ArrayList;

public class PickPictureActivity extends BaseAdActivity {

    /**
     * Passed to the adapter, and changed only on the UI thread.
     */
    private ArrayList<ParcelableItem> images;
    private PickImageAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = new ArrayList<>();
        // Views are looked up right after super.onCreate, so the layout must already be set by
        // then.
        recyclerView = findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PickImageAdapter(this, images);
        recyclerView.setAdapter(adapter);
        progressBar = findViewById(R.id.progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid refreshes after returning to this screen; the
        // spinner covers the wait.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
               loadImages();
            }
        }).start();
    }

    private void loadImages() {
        // Filled here and handed over on the UI thread, so the adapter's list is never changed
        // while it is read, and two loads cannot mix their rows.
        final ArrayList<ParcelableItem> found = new ArrayList<>();
        // With no projection or selection, every column of every external image row is read.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                // DATA holds each image's file path, stored as the item's label.
                String absPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                ParcelableItem pi = new ParcelableItem();
                pi.label = absPath;
                found.add(pi);
            } while (c.moveToNext());
        }
        // With no cursor or no rows, found stays empty and the grid is cleared.
        if (c != null) {
            c.close();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                images.clear();
                images.addAll(found);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_picture;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public boolean useHomeAsUp() {
        return true;
    }
}
