package app.ui;

import android.graphics.PointF;
import android.view.MotionEvent;

public class SwipeTouchListener extends GestureHandler {

  public final TimelineEditor editor;
  public PointF downPoint = new PointF();

  public SwipeTouchListener(TimelineEditor editor) {
    this.editor = editor;
  }

  @Override public boolean onTouch(MotionEvent event) {

    // Measured from downPoint; positive means the finger moved down.
    float offset = event.getY() - downPoint.y;

    // Acts only when the state differs, so repeated moves never stack translations; 20 px of the
    // trimmer stays visible.
    if (offset > 0 && !editor.canDownloadNowOf()) {
      editor.setCanDownloadNow(true);

      if (editor.getBottomTrimmer() != null) {
        editor.getBottomTrimmer()
            .animate()
            .translationYBy(editor.getBottomTrimmer().getHeight() - 20)
            .start();
      }
      return true;
    } else if (offset < 0 && editor.canDownloadNowOf()) {

      if (editor.getBottomTrimmer() != null) {
        editor.getBottomTrimmer()
            .animate()
            .translationYBy(-(editor.getBottomTrimmer().getHeight() - 20))
            .start();
      }
      editor.setCanDownloadNow(false);
      return true;
    }

    // No state change, so the event is left unconsumed.
    return false;
  }
}
