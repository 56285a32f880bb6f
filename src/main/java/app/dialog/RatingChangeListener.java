/*
 * Reacts to each rating change by enabling the button and styling the label. The label gets
 * centred 30dp text in a random colour and a phrase chosen from the rating's band.
 */
package app.dialog;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import cut.video.downloader.R;

import java.util.Random;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final Button button;
    public final TextView ratingLabel;
    
    public RatingChangeListener(Button button, TextView ratingLabel) {
        this.button = button;
        this.ratingLabel = ratingLabel;
    }
    
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is ignored, so programmatic rating changes also enable the button.
        button.setEnabled(true);
        ratingLabel.setGravity(Gravity.CENTER);
        ratingLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0f);
        
        Random random = new Random();
        // Alpha is fixed at 0xFF, so each change gives an opaque, freshly random colour.
        int color = Color.argb(0xFF, random.nextInt(256), random.nextInt(256), random.nextInt(256));
        ratingLabel.setTextColor(color);

        // Each band includes its upper bound: 2.5 fails the 1 and 2 checks and gets "it is ok",
        // and 0 gets "hate it". Above 5, the text stays unchanged.
        if (rating <= 1.0f) {
            ratingLabel.setText(R.string.lib_rate_hate_it);
        } else if (rating <= 2.0f) {
            ratingLabel.setText(R.string.lib_rate_dislike);
        } else if (rating <= 3.0f) {
            ratingLabel.setText(R.string.lib_rate_it_is_ok);
        } else if (rating <= 4.0f) {
            ratingLabel.setText(R.string.lib_rate_like_it);
        } else if (rating <= 5.0f) {
            ratingLabel.setText(R.string.lib_rate_love_it);
        }
    }
}
