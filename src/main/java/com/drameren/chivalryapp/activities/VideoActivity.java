/*
 * Plays the bundled intro clip with standard playback controls and closes when the close icon is
 * tapped.
 */
package com.drameren.chivalryapp.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.drameren.chivalryapp.R;

/**
 * Plays the "what makes us different" intro video shipped with the app (res/raw/intro.mp4).
 */
public class VideoActivity extends AppCompatActivity {

    private VideoView video_view;
    private ImageView video_close_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        video_view = (VideoView) findViewById(R.id.video_view);
        video_close_iv = (ImageView) findViewById(R.id.video_close_iv);
        video_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        video_view.setMediaController(new MediaController(this));
        video_view.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro));
        video_view.start();
    }
}
