/*
 * Click handler that empties the activity's search field, reopens the keyboard on it, and calls
 * cancelAll on the shared MediaLoader.loader.
 */
package app.ui;

import android.view.View;

import com.video.downloader.LinkActivity;

import app.dialog.AppUtils;
import app.dialog.MediaLoader;

public class ClearTextListener implements View.OnClickListener {
    public final LinkActivity activity;

    public ClearTextListener(LinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LinkActivity.getSearchText(this.activity).setText("");
        AppUtils.showKeyboard(LinkActivity.getSearchText(this.activity));
        MediaLoader.loader.cancelAll();
    }
}
