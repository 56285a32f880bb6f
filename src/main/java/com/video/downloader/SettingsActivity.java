/*
 * Keeps three app-wide boolean flags that mirror the default SharedPreferences and shows the
 * preference screen that edits them. loadAllPreferences and onCreate pass every stored key through
 * applyPreference, which reacts only to show_youtube, force_firebase and help_button. While the
 * activity is resumed, a change listener keeps the flags in step with edits.
 */
package com.video.downloader;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import cut.video.downloader.R;

public class SettingsActivity extends PreferenceActivity {

	public static boolean showYoutube = false;

	public static boolean forceFirebase = false;

	public static boolean helpButton = false;


	public static void loadAllPreferences() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance);
		// Only keys present in storage are visited, so a flag that was never saved keeps its false
		// default.
		for (String key : sharedPreferences.getAll().keySet()) {
			applyPreference(sharedPreferences, key);
		}
	}

	public static void applyPreference(SharedPreferences sharedPreferences, String key) {
		if ("show_youtube".equals(key)) {
			showYoutube = sharedPreferences.getBoolean(key, false);
		} else if ("force_firebase".equals(key)) {
			forceFirebase = sharedPreferences.getBoolean(key, false);
		} else if ("help_button".equals(key)) {
			helpButton = sharedPreferences.getBoolean(key, false);
		}
	}

	public SharedPreferences preferences;

	// One instance, so the registered listener stays referenced and can be unregistered.
	private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onPreferenceChanged;

	public static class MyPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.fragment_preference);
			// Shows the stored username as the summary once, when the fragment is created; this
			// fragment does not refresh it when the text changes.
			EditTextPreference usernamePreference = (EditTextPreference) findPreference("username");
			usernamePreference.setSummary(usernamePreference.getText());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();

		preferences = PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance);

		// Does the same work as loadAllPreferences, refreshing the flags each time the screen is
		// created.
		for (String key : preferences.getAll().keySet()) {
			applyPreference(preferences, key);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the listener is active only while the
		// screen is in front.
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
	}

	public final void onPreferenceChanged(final SharedPreferences sharedPreferences, String key) {
		applyPreference(sharedPreferences, key);
	}
}
