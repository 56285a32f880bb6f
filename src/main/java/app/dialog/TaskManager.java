/*
 * Holds the app's shared executors as static fields. Each instance also keeps a list of Bolts
 * cancellation sources, so cancelAll can cancel every tracked one at once. The download, parse,
 * database and UI executors each run one task at a time, in submission order, while
 * immediateExecutor runs work on the calling thread.
 */
package app.dialog;

import androidx.annotation.NonNull;

import bolts.CancellationTokenSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

  public static ExecutorService downloadExecutor = Executors.newFixedThreadPool(1);
  public static ExecutorService parseExecutor = Executors.newFixedThreadPool(1);
  public static Executor immediateExecutor = new ImmediateExecutor();
  public static ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
  public static ExecutorService uiExecutor = Executors.newSingleThreadExecutor();

  public List<CancellationTokenSource> tasks = new ArrayList<>();

  /**
   * All access to tasks is synchronized on this manager. Each tracked task gets cancel() before the
   * list is emptied.
   */
  public synchronized void cancelAll() {
    for (CancellationTokenSource t : tasks){
      t.cancel();
    }
    tasks.clear();
  }

  /**
   * Registers the new source before returning it. It stays in the list until untrackTask or
   * cancelAll removes it.
   */
  public synchronized CancellationTokenSource createTask() {
    CancellationTokenSource task = new CancellationTokenSource();
    trackTask(task);
    return task;
  }


  public synchronized void trackTask(CancellationTokenSource task) {
    tasks.add(task);
  }

  public synchronized void untrackTask(CancellationTokenSource task) {
    tasks.remove(task);
  }

  /**
   * Runs each command synchronously inside execute, so any exception it throws reaches the caller.
   */
  public static class ImmediateExecutor implements Executor {
    @Override
    public void execute(@NonNull Runnable command) {
      command.run();
    }
  }

}
