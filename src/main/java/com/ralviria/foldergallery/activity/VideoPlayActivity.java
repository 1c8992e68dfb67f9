/*
 * Plays a video full screen in a VideoView built in code, with playback controls. The path comes
 * from the "PATH" extra and playback starts immediately.
 */
package com.ralviria.foldergallery.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/** Plays the video file named by the extra PATH. */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("PATH"));
        videoView.start();
    }
}
