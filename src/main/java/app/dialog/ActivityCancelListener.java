/*
 * When the dialog is cancelled, this calls onRateLater on the AppConfig callback if one is set. It
 * then passes the held activity to AppConfig.postponeRating and then to AppConfig.schedulePrompt,
 * in that order.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityCancelListener implements DialogInterface.OnCancelListener {

    public final Activity activity;

    public ActivityCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        AppConfig.Callback callback = AppConfig.callback;
        if (callback != null) {
            callback.onRateLater();
        }

        AppConfig.postponeRating(activity);
        AppConfig.schedulePrompt(activity);
    }
}
