package com.video.downloader;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import cut.video.downloader.R;

/**
 * Shows the privacy policy page, whose address comes as the intent's data, in a WebView.
 */
public class PrivacyActivity extends AppCompatActivity {

	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// Links inside the policy stay in this screen.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		setTitle(R.string.privacy_policy);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		String url = getIntent().getDataString();
		if (url != null) {
			webView.loadUrl(url);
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
