package app.dialog;

public class ProgressPollTask implements Runnable {
    public final DownloadTracker tracker;
    public ProgressPollTask(DownloadTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        try {
            DownloadTracker.pollProgress(tracker);
        } finally {
            DownloadTracker.getHandler(tracker).postDelayed(DownloadTracker.getPollTask(tracker), 1000L);
        }
    }
}
