/*
 * Stores the toggle's new checked state as the gallery sync preference through AppPrefs. The
 * activity passed to the constructor is not kept.
 */
package app.ui;

import android.widget.CompoundButton;

import com.video.downloader.SettingsViewActivity;

public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public CheckChangeListener(SettingsViewActivity ctx) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setGallerySync(isChecked);
    }
}
