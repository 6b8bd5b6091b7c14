package com.britetro.caspervip.ui.vod_exo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Stand-in for the ExoPlayer screen, whose renderer is not part of this project: plays the
 * "stream_link" extra in the platform's VideoView under the "stream_name" title.
 */
public class VodActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("stream_name"));
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("stream_link")));
        videoView.start();
    }
}
