/*
 * Handles the rate button. A rating below one star is ignored; otherwise the dialog is dismissed.
 * One to four stars open a feedback dialog, and when it completes the local rating is saved and
 * the app is marked rated. Five stars mark the app rated at once and call AppUtils.rateApp.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cut.video.downloader.R;

import app.ui.AppPrefs;

import util.Strings;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class RateClickListener implements View.OnClickListener {

    public final MaterialRatingBar ratingBar;
    public final Dialog dialog;
    public final Activity activity;

    public RateClickListener(MaterialRatingBar ratingBar, Dialog dialog, Activity activity) {
        this.ratingBar = ratingBar;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The cast truncates fractional ratings, so 4.5 stars counts as 4 and goes to feedback.
        final int rating = (int) ratingBar.getRating();

        if (rating < 1) {
            return;
        }

        dialog.dismiss();

        if (rating < 5) {

            String position = Strings.concat("_", rating);

            DialogHelper.showFeedbackDialog(R.style.RateDialogStyle, position, activity, null, () -> {
                AppPrefs.saveLocalRate(rating);
                AppConfig.setRated(activity, true);
            });
        } else {
            AppConfig.setRated(activity, true);
            AppUtils.rateApp(activity);
        }

        // Runs for every rating from 1 to 5, before any feedback completes.
        AppConfig.Callback callback = AppConfig.callback;
        if (callback != null) {
            callback.onRate();
        }
    }
}
