package app.ui;

/**
 * Receives a single result.
 */
public interface ResultCallback<Result> {
  /**
   * Implementations here may receive null.
   */
  void onResult(Result result);
}
