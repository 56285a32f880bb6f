package app.ui;

import android.view.View;

public class NextClickListener implements View.OnClickListener {

  public final TimelineEditor editor;

  public NextClickListener(TimelineEditor editor) {
    this.editor = editor;
  }

  @Override public void onClick(View v) {

    if (editor.getResultList() != null) {

      // Wraps to the first item after the last; nothing happens while the result list is null.
      if (editor.getCurrentIndex() == editor.getAdapter().items.size() - 1) {
        editor.getResultList().i(0);
      } else {
        editor.getResultList().i(editor.getCurrentIndex() + 1);
      }
    }
  }
}
