/*
 * Drives a repeating tick. start records the start time and calls the listener at once, then again
 * every 50 ms, each time with the milliseconds since start. setActive(false) ends the chain at the
 * next message.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

public class TickHandler extends Handler {
  private static final long TICK_INTERVAL = 50;
  public long lastTick;
  public boolean running = false;
  public Callback listener;

  public void start() {
    lastTick = System.currentTimeMillis();
    running = true;
    // Clearing pending messages first keeps a repeated start from running two chains at once.
    removeMessages(0);
    if (running) {
      sendMessageDelayed(obtainMessage(0), TICK_INTERVAL);
      listener.onTick(System.currentTimeMillis() - lastTick);
    }
  }

  @Override
  public void handleMessage(Message msg) {
    removeMessages(0);
    if (running) {
      sendMessageDelayed(obtainMessage(0), TICK_INTERVAL);
      listener.onTick(System.currentTimeMillis() - lastTick);
    }
  }

  // false stops the ticks (LinkFetchFragment's name for clearing running)
  public void setActive(boolean active) {
    running = active;
  }

  public interface Callback {
    void onTick(long millisTick);
  }
}
