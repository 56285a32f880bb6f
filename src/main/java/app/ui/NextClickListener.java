/*
 * Moves the result list on by one item per click, wrapping from the last adapter item back to
 * position 0. It does nothing while the list is null.
 */
package app.ui;

import android.view.View;

public class NextClickListener implements View.OnClickListener {

  public final LinkFetchFragment editor;

  public NextClickListener(LinkFetchFragment editor) {
    this.editor = editor;
  }

  @Override public void onClick(View v) {

    if (editor.getResultList() != null) {

      if (editor.getCurrentIndex() == editor.getAdapter().items.size() - 1) {
        editor.getResultList().smoothScrollToPosition(0);
      } else {
        editor.getResultList().smoothScrollToPosition(editor.getCurrentIndex() + 1);
      }
    }
  }
}
