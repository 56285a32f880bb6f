package app.ui;

import android.graphics.PointF;
import android.view.MotionEvent;

public class SwipeTouchListener extends GestureHandler {

  public final LinkFetchFragment editor;
  public PointF downPoint = new PointF();

  public SwipeTouchListener(LinkFetchFragment editor) {
    this.editor = editor;
  }

  /**
   * TouchDispatcher asks this for each touch until the gesture is taken or its first move is
   * declined: a down touch sets downPoint, and a first move more vertical than horizontal takes
   * the gesture.
   */
  public boolean hasTriggered(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downPoint.set(event.getX(), event.getY());
      return false;
    }
    float dy = event.getY() - downPoint.y;
    return dy != 0 && Math.abs(dy) > Math.abs(event.getX() - downPoint.x);
  }

  @Override public boolean onTouch(MotionEvent event) {

    // Measured from downPoint; positive means the finger moved down.
    float offset = event.getY() - downPoint.y;

    // Acts only when the state differs, so repeated moves never stack translations; 20 px of the
    // trimmer stays visible.
    if (offset > 0 && !editor.canDownloadNow()) {
      editor.setCanDownloadNow(true);

      if (editor.getBottomTrimmer() != null) {
        editor.getBottomTrimmer()
            .animate()
            .translationYBy(editor.getBottomTrimmer().getHeight() - 20)
            .start();
      }
      return true;
    } else if (offset < 0 && editor.canDownloadNow()) {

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
