/*
 * Builds a plain text screen; the action bar's up arrow closes it, and any other menu item gets
 * the default handling.
 */
package com.video.downloader;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import cut.video.downloader.R;

/**
 * Shows the app's privacy policy, the string privacy_policy_text, in a scrolling text view.
 */
public class PrivacyActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_text);
		setTitle(R.string.privacy_policy);
		// A theme without an action bar leaves this null, so the up arrow is set only when a bar
		// exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
