/*
 * Settings screen with a toolbar, three clickable rows and a gallery sync checkbox. The checkbox
 * starts from AppPrefs.isGallerySync and passes changes to CheckChangeListener. The password and
 * rate rows open their actions and log an analytics event, while the privacy row only starts
 * PrivacyActivity.
 */
package com.video.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import cut.video.downloader.R;

import app.dialog.AppUtils;
import app.dialog.DialogHelper;
import app.ui.AppPrefs;
import app.ui.CheckChangeListener;
import app.ui.SocialRepository;

public class SettingsViewActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_view);

		// Adding toolbar to the activity
		Toolbar toolbar = findViewById(R.id.set_toolbar);
		setSupportActionBar(toolbar);
		// The title and home button are skipped when getSupportActionBar() returns null.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.settings));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		findViewById(R.id.settings_pass).setOnClickListener(this);
		findViewById(R.id.rate_us).setOnClickListener(this);
		findViewById(R.id.privacy_policy).setOnClickListener(this);
		CheckBox sync = findViewById(R.id.sync_checkbox);
		// The checked state is set before the listener is attached, so setting the initial value
		// does not trigger CheckChangeListener.
		sync.setChecked(AppPrefs.isGallerySync());
		sync.setOnCheckedChangeListener(new CheckChangeListener(this));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen
		if (item.getItemId() == android.R.id.home) {
			// The call still falls through to super, and its result is returned.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.settings_pass) {
			DialogHelper.showPatternPrivacyDialog(this, true);
			SocialRepository.instance.analytics.logEvent("settings_password_clicked", null);
		} else if (view.getId() == R.id.rate_us) {
			AppUtils.rateApp(this);
			SocialRepository.instance.analytics.logEvent("settings_rate_us_clicked", null);
		} else if (view.getId() == R.id.privacy_policy) {
			startActivity(new Intent(this, PrivacyActivity.class));
		}
	}
}
