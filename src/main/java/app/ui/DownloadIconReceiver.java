/*
 * Broadcast receiver that drives the activity's download icon and progress bar from download
 * broadcasts. A positive "_progress" extra means a download is running: the icon switches to the
 * animated drawable, the animation is kept running, and the progress bar shows the value unless an
 * overlay is added. Any other value, including the -1 default for a missing extra, is handled as
 * finished: the animation stops, the bar resets and hides, the icon shows the downloaded image and
 * the activity is marked finished.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.video.downloader.LinkActivity;

import cut.video.downloader.R;

public class DownloadIconReceiver extends BroadcastReceiver {
    public final LinkActivity activity;

    public DownloadIconReceiver(LinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the -1 default and a value of 0 fail progress > 0, so they take the finished branch
        // below.
        int progress = intent.getIntExtra("_progress", -1);
        if (progress > 0) {
            // The icon is set up only when it does not already hold the animation, so later ticks
            // skip it; the tint is cleared so no tint applies while animating.
            if (LinkActivity.getDownloadIcon(this.activity).getDrawable() != LinkActivity.getDownloadAnimation(this.activity)) {
                LinkActivity.getDownloadIcon(this.activity).setSelected(true);
                LinkActivity.getDownloadIcon(this.activity).setImageDrawable(LinkActivity.getDownloadAnimation(this.activity));
                ImageViewCompat.setImageTintList(LinkActivity.getDownloadIcon(this.activity), null);
                LinkActivity.getDownloadIcon(this.activity).setVisibility(View.VISIBLE);
            }
            AnimatedVectorDrawableCompat animation = LinkActivity.getDownloadAnimation(this.activity);
            // Running check: the platform drawable when present, otherwise the compat animator set
            if (!animation.isRunning()) {
                LinkActivity.getDownloadAnimation(this.activity).start();
            }
            // The progress bar is shown only when there is no overlay or it is not added.
            if (LinkActivity.getOverlay(this.activity) == null || !LinkActivity.getOverlay(this.activity).isAdded()) {
                LinkActivity.getProgressView(this.activity).setVisibility(View.VISIBLE);
                LinkActivity.getProgressView(this.activity).setProgress(progress);
                return;
            }
            LinkActivity.getProgressView(this.activity).setVisibility(View.GONE);
            return;
        }
        String newName = intent.getStringExtra("_file_name");
        AnimatedVectorDrawableCompat animation = LinkActivity.getDownloadAnimation(this.activity);
        animation.stop();
        LinkActivity.getProgressView(this.activity).setProgress(0f);
        LinkActivity.getProgressView(this.activity).setVisibility(View.GONE);
        LinkActivity.getDownloadIcon(this.activity).setVisibility(View.VISIBLE);
        // The finished icon gets the activity's icon tint back, undoing the null tint set while
        // the animation ran.
        LinkActivity.getDownloadIcon(this.activity).setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_file_downloaded));
        ImageViewCompat.setImageTintList(LinkActivity.getDownloadIcon(this.activity), LinkActivity.getIconTint(this.activity));
        LinkActivity.getDownloadIcon(this.activity).setSelected(true);
        LinkActivity.setDownloadFinished(this.activity, true);
        // With no file name the icon is deselected and no toast appears; otherwise the name is
        // shown as a long toast.
        if (TextUtils.isEmpty(newName)) {
            LinkActivity.getDownloadIcon(this.activity).setSelected(false);
            LinkActivity.getProgressView(this.activity).setVisibility(View.GONE);
            return;
        }
        Toast.makeText(this.activity, newName, Toast.LENGTH_LONG).show();
    }
}
