package app.dialog;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Executor;

public final class TaskCallable implements Continuation {

  public final Executor executor;
  public final VideoLink linkSource;

  public TaskCallable(Executor executor, VideoLink linkSource) {
    this.executor = executor;
    this.linkSource = linkSource;
  }

  /**
   * Ignores task and probes media info for linkSource on the given executor.
   */
  @Override
  public Object then(Task task) {
    return VideoExtractor.probeMediaInfo(executor, linkSource, true);
  }
}
