/*
 * Turns a first tap into a rating prompt. The title changes, the tapped view hides, and the other
 * button is relabelled and rewired so its next tap opens the rating flow through AppUtils.rateApp.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cut.video.downloader.R;

public final class RateUsClickListener implements View.OnClickListener {
    public final TextView title;
    public final Button button;
    public final Activity activity;

    public RateUsClickListener(TextView textView, Button button, Activity activity) {
        this.title = textView;
        this.button = button;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.title.setText(R.string.lib_new_five_stars_rate_us);
        view.setVisibility(View.GONE);
        this.button.setText(R.string.rta_dialog_title);
        // The new listener replaces whatever listener the button had before.
        this.button.setOnClickListener(clicked -> AppUtils.rateApp(this.activity));
    }
}
