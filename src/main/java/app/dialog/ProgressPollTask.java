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
            // pollProgress may have called stopPoll, which clears pollScheduled; only a running
            // poll is posted again.
            if (tracker.pollScheduled) {
                tracker.handler.postDelayed(tracker.pollTask, 1000L);
            }
        }
    }
}
