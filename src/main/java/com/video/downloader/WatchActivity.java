package com.video.downloader;

import android.os.Bundle;

import b.a.a.AppCompatActivity;
import b.i.a.BackStackRecord;
import b.i.a.FragmentTransaction;

import app.dialog.AppUtils;
import app.ui.VideoPlayerFragment;

public class WatchActivity extends AppCompatActivity {

	public VideoPlayerFragment watchFragment;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Only on a fresh start. After recreation the restored fragment is looked up instead, so a
		// second copy is not added.
		if (state == null) {
			watchFragment = new VideoPlayerFragment();
			watchFragment.f(AppUtils.bundleWithString("path", getIntent().getStringExtra("path")));
			FragmentTransaction transaction = e().a();
			BackStackRecord record = (BackStackRecord) transaction;
			record.doAddOp(android.R.id.content, watchFragment, "watch_me", 1);
			record.a(true);
		} else {
			// The tag must match the one used in doAddOp.
			watchFragment = (VideoPlayerFragment) e().a("watch_me");
		}
	}
}
