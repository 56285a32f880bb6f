package start;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Robolectric's JobScheduler keeps the job but drops the work that JobIntentService.enqueueWork hands it; this keeps
 * each enqueued (job, work) pair too, so Start.work() can run it on its service as the system would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {

	static final Deque<Object[]> enqueued = new ArrayDeque<>();

	@Override
	@Implementation
	public int enqueue(JobInfo job, JobWorkItem work) {
		synchronized (enqueued) {
			enqueued.add(new Object[] {job, work});
		}
		return super.enqueue(job, work);
	}

	static Object[] next() {
		synchronized (enqueued) {
			return enqueued.poll();
		}
	}
}
