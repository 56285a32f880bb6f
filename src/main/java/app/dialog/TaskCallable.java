package app.dialog;

import c.i_2;

import java.util.concurrent.Executor;

public final class TaskCallable implements i_2 {

  public final Executor executor;
  public final VideoLink linkSource;

  public TaskCallable(Executor executor, VideoLink linkSource) {
    this.executor = executor;
    this.linkSource = linkSource;
  }

  /**
   * Ignores ct and probes media info for linkSource on the given executor.
   */
  @Override
  public Object a(c.s ct) {
    return VideoExtractor.probeMediaInfo(executor, linkSource, true);
  }
}
