/*
 * Forwards a dialog button click to the fragment's downloadWithPermissionCheck, whichever button
 * was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public class EditorDialogClickListener implements DialogInterface.OnClickListener {

  public final LinkFetchFragment editor;

  public EditorDialogClickListener(LinkFetchFragment editor) {
    this.editor = editor;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    editor.downloadWithPermissionCheck();
  }
}
