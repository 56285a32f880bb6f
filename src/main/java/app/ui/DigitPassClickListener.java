/*
 * Reveals the digit-pass field in the container when clicked and routes its editor actions to a
 * PasswordEditorListener bound to this listener and that field.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cut.video.downloader.R;

import app.dialog.AppUtils;

public class DigitPassClickListener implements View.OnClickListener {
  public final ViewGroup container;
  public final DownloadListFragment owner;

  public DigitPassClickListener(DownloadListFragment owner, ViewGroup container) {
    this.owner = owner;
    this.container = container;
  }

  @Override
  public void onClick(View v) {
    EditText editText = container.findViewById(R.id.digit_pass_verify);
    editText.setVisibility(View.VISIBLE);
    // Posting defers the keyboard request until this click has been handled, after the field was
    // made visible.
    container.post(() -> {
      AppUtils.showKeyboard(editText);
    });
    editText.setOnEditorActionListener(new PasswordEditorListener(this, editText));
  }
}
