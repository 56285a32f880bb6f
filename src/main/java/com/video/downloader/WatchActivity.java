/*
 * Hosts a VideoPlayerFragment that receives the intent's "path" extra as an argument. On first
 * creation the fragment is added under the tag "watch_me". After recreation the fragment manager
 * restores it, and the activity looks it up by that tag instead of adding a second copy.
 */
package com.video.downloader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.AppUtils;
import app.ui.VideoPlayerFragment;

public class WatchActivity extends AppCompatActivity {

	public VideoPlayerFragment watchFragment;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		if (state == null) {
			watchFragment = new VideoPlayerFragment();
			watchFragment.setArguments(AppUtils.bundleWithString("path", getIntent().getStringExtra("path")));
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, watchFragment, "watch_me");
			// Unlike commit, this does not throw when the activity's state has already been saved.
			transaction.commitAllowingStateLoss();
		} else {
			// The tag must match the one used in add.
			watchFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag("watch_me");
		}
	}
}
