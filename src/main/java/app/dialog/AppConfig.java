package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cut.video.downloader.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * The rate-the-app prompt: counts launches and remembers the first-launch and "later" dates in
 * preferences. DownloadListFragment decides from these when to call showRateDialog.
 */
public class AppConfig {

    public static final String PREFS_NAME = "app_rate_prompt";
    public static final String KEY_FIRST_DATE = "first_date";
    public static final String KEY_LAST_DATE = "last_date";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_DISABLED = "disabled";

    /** When the prompt may show; set by SelfApplication. */
    public static Config config;
    public static Callback callback;
    /** Set once the user has rated: no more prompts. */
    public static boolean disabled;
    public static int launchCount;
    /** The first launch counted, and the last time rating was put off (0 when never). */
    public static Date firstDate = new Date(0);
    public static Date lastDate = new Date(0);
    /** The dismiss listener of the prompt on screen; empty while none is shown. */
    public static final List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    /**
     * The prompt may show after minLaunches launches, or once intervalDays have passed both since
     * the first launch and since the last "later".
     */
    public static class Config {
        public final int intervalDays;
        public final int minLaunches;

        public Config(int installDays, int launchTimes) {
            this.intervalDays = installDays;
            this.minLaunches = launchTimes;
        }
    }

    public interface Callback {
        void onRateLater();

        void onRate();
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Counts this launch, stores the first-launch date once, and loads the saved state.
     */
    public static void init(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getLong(KEY_FIRST_DATE, 0L) == 0L) {
            editor.putLong(KEY_FIRST_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1);
        editor.apply();
        firstDate = new Date(prefs.getLong(KEY_FIRST_DATE, 0L));
        lastDate = new Date(prefs.getLong(KEY_LAST_DATE, 0L));
        launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0);
        disabled = prefs.getBoolean(KEY_DISABLED, false);
    }

    /**
     * Shows the rating prompt with message, unless one is already on screen. listener, which may
     * be null, runs when the prompt closes.
     */
    public static void showRateDialog(CharSequence message, Activity activity, int style,
                                      DialogInterface.OnDismissListener listener) {
        if (!dismissListeners.isEmpty()) {
            return;
        }
        Dialog dialog = new Dialog(activity, style);
        dialog.setContentView(R.layout.user_rating);
        TextView messageView = dialog.findViewById(R.id.rate_msg);
        messageView.setText(message);
        MaterialRatingBar stars = dialog.findViewById(R.id.rate_stars);
        Button rateButton = dialog.findViewById(R.id.rate_us);
        // Enabled by the first star change.
        rateButton.setEnabled(false);
        stars.setOnRatingBarChangeListener(new RatingChangeListener(rateButton, messageView));
        rateButton.setOnClickListener(new RateClickListener(stars, dialog, activity));
        // "Later" cancels, which ActivityCancelListener counts as rating later.
        dialog.findViewById(R.id.rate_later).setOnClickListener(new DialogCancelListener(dialog));
        dialog.setOnCancelListener(new ActivityCancelListener(activity));
        DismissListenerWrapper wrapper = new DismissListenerWrapper(listener);
        dismissListeners.add(wrapper);
        dialog.setOnDismissListener(wrapper);
        dialog.show();
    }

    public static void setRated(Context context, boolean rated) {
        disabled = rated;
        prefs(context).edit().putBoolean(KEY_DISABLED, rated).apply();
    }

    /** Remembers now as the last time rating was put off. */
    public static void postponeRating(Context context) {
        lastDate = new Date();
        prefs(context).edit().putLong(KEY_LAST_DATE, lastDate.getTime()).apply();
    }

    /** Starts counting launches and days again from now for the next prompt. */
    public static void schedulePrompt(Context context) {
        launchCount = 0;
        firstDate = new Date();
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, 0).putLong(KEY_FIRST_DATE, firstDate.getTime()).apply();
    }
}
