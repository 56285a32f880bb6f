/*
 * Passes TrimPanel's mode callbacks to the owning LinkFetchFragment. It swaps the action button
 * icon, shows the trim tip, and shows or hides the tutorial button. It also reloads the trim
 * preview when the range changes and ends a recording when told to.
 */
package app.ui;

import android.view.View;

import cut.video.downloader.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.dialog.DialogHelper;

public class EditorModeUiListener implements TrimPanel.ModeListener {

  public final LinkFetchFragment editor;

  public EditorModeUiListener(LinkFetchFragment editor) {
    this.editor = editor;
  }

  @Override public void showDownloadIcon() {
    editor.getGetMeButton().setImageResource(R.drawable.ic_file_download_black_24dp);
  }

  @Override public void showTipDialog() {
    DialogHelper.showTrimHelperDialog(editor.getActivity(), di -> {
      // Dismissing the tip clears showTrimTip; the panel may already be gone.
      if(editor.getLinkPanel() != null) editor.getLinkPanel().showTrimTip = false;
    });
  }

  @Override public void updateTutorialButton() {
    // 4 * 60 * 1000000 is four minutes in microseconds. The button shows only while the tutorial
    // is enabled and the media runs longer than 240 s; otherwise it is hidden.
    if (editor.isTutorialEnabled() && editor.getLinkPanel().totalDuration > 4 * 60 * 1000000) {
      editor.getTutorialButton().setVisibility(View.VISIBLE);

      // The URL is read once when the listener is set up, not on each click.
      String videoUrl = FirebaseRemoteConfig.getInstance().getString("editor_tut_url");
      editor.getTutorialButton().setOnClickListener(v -> {
        SocialRepository.instance.analytics.logEvent("editor_tutorial", null);
        DialogHelper.showInstaWebTutorial(editor.getActivity(), videoUrl, () -> {
          // Closing the tutorial saves it as shown under "editor" and clears the fragment's
          // tutorial flag.
          AppPrefs.markTutorialShown("editor");
          editor.setTutorialEnabled(false);
        });
      });
    } else {
      editor.getTutorialButton().setVisibility(View.GONE);
    }
  }

  @Override public void onTimeRangeChanged(String filePath, long startS, long endS) {
    editor.loadTrimPreview(filePath, startS, endS);
  }

  /**
   * TrimPanel's ticker calls this when playback passes the end of the window. While recording,
   * the record button's second click ends the recording there.
   */
  @Override public void finalizeRecording() {
    if (editor.getRecording()) {
      editor.recordButton.performClick();
    }
  }
}
