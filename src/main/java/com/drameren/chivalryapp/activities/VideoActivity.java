package com.drameren.chivalryapp.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.utils.Config;

/**
 * Plays the "what makes us different" intro video, streamed from the server.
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
        video_view.setVideoURI(Uri.parse(Config.base_url + "videos/intro.mp4"));
        video_view.start();
    }
}
