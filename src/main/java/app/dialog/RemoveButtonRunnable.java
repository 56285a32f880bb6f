/*
 * Runnable that removes one captured button from one captured container when run, and changes
 * nothing else.
 */
package app.dialog;

import android.view.ViewGroup;
import android.widget.Button;

public final class RemoveButtonRunnable implements Runnable {

  public final ViewGroup container;
  public final Button button;

  public RemoveButtonRunnable(ViewGroup container, Button button) {
    this.container = container;
    this.button = button;
  }

  @Override
  public void run() {
    container.removeView(button);
  }
}
