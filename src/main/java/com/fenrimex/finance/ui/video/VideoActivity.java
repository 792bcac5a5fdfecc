/*
 * Plays the video at the remoteUrl intent extra with standard media controls, starting as soon as
 * the activity is created and using videoname as the title.
 */
package com.fenrimex.finance.ui.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenrimex.finance.R;

/**
 * 播放网页传来的视频 remoteUrl
 */
public class VideoActivity extends Activity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video);
		String remoteUrl = getIntent().getStringExtra("remoteUrl");
		setTitle(getIntent().getStringExtra("videoname"));
		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(remoteUrl));
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here stops playback when the activity leaves the foreground, and nothing resumes
		// it on return.
		videoView.pause();
	}
}
