/*
 * Handles an install referrer broadcast. The "referrer" extra is split on '&', and an
 * "organic_install" event is logged when one token equals utm_medium=organic exactly. The full
 * string is then stored as the install_referrer property.
 */
package com.video.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.ui.SocialRepository;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");

		// Runs before the empty check, so the repository is initialised even for broadcasts
		// without a referrer.
		SocialRepository.init();

		if (!TextUtils.isEmpty(referrer)) {
			String[] tokens = referrer.split("&");

			boolean isOrganic = false;

			if (tokens != null && tokens.length > 0) {
				for (String token : tokens) {
					if ("utm_medium=organic".equals(token)) {
						isOrganic = true;
						break;
					}
				}
			}

			if (isOrganic) {
				SocialRepository.instance.analytics.logEvent("organic_install", null);
			}

			SocialRepository.setProperty("install_referrer", referrer);
		}

	}

}
