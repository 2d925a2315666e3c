/*
 * Shows one image file full screen: onCreate reads a file path from the "data" extra and gives it
 * to Glide, which loads it into the layout's only image view.
 */
package com.lorvara.screenrecord.videoeditor.ui.player;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvara.screenrecord.videoeditor.R;

import java.io.File;

/**
 * Shows the image whose path comes under "data", full screen. Back closes it.
 */
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        String path = getIntent().getStringExtra("data");
        ImageView image = findViewById(R.id.image_iv);
        // The extra must be present, since a missing path fails in new File. Glide loads the file
        // uri in the background and fills the view when decoding ends.
        Glide.with(this).load(Uri.fromFile(new File(path))).into(image);
    }
}
