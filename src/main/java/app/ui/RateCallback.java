/*
 * Logs one analytics event for each answer to the rate prompt, app_rate or app_rate_later. The
 * application passed in is not kept.
 */
package app.ui;

import com.video.downloader.SelfApplication;

import app.dialog.AppConfig;

public class RateCallback implements AppConfig.Callback {
  public RateCallback(SelfApplication selfApplication) {
  }

  @Override public void onRateLater() {
    SocialRepository.instance.analytics.logEvent("app_rate_later", null);
  }

  @Override public void onRate() {
    SocialRepository.instance.analytics.logEvent("app_rate", null);
  }
}
