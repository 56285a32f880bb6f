package start;

import static android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR;
import static android.app.DownloadManager.COLUMN_ID;
import static android.app.DownloadManager.COLUMN_LOCAL_URI;
import static android.app.DownloadManager.COLUMN_STATUS;
import static android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES;
import static android.app.DownloadManager.COLUMN_URI;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's DownloadManager answers a query with every request it names, whatever its status; the system's keeps
 * only the requests whose status the query's filter names (DownloadManager.Query.setFilterByStatus), as this does. A
 * request is pending when it is enqueued, as the system's are (Robolectric's have no status).
 */
@Implements(DownloadManager.class)
public class Downloads extends ShadowDownloadManager {

	@Override
	@Implementation
	protected long enqueue(DownloadManager.Request request) {
		// the provider's ids are its rows', from 1 on (Robolectric's start at 0)
		if (ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter") < 0) {
			ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
		}
		long id = super.enqueue(request);
		((ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_PENDING);
		return id;
	}

	@Override
	@Implementation
	protected Cursor query(DownloadManager.Query query) {
		Cursor all = super.query(query);
		Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
		if (statuses == null) {
			return all;
		}
		MatrixCursor kept = new MatrixCursor(new String[] {COLUMN_ID, COLUMN_STATUS, COLUMN_TOTAL_SIZE_BYTES,
				COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_URI, COLUMN_LOCAL_URI});
		while (all.moveToNext()) {
			int status = all.getInt(all.getColumnIndex(COLUMN_STATUS));
			if ((status & statuses) != 0) {
				kept.addRow(new Object[] {all.getLong(all.getColumnIndex(COLUMN_ID)), status,
						all.getLong(all.getColumnIndex(COLUMN_TOTAL_SIZE_BYTES)),
						all.getLong(all.getColumnIndex(COLUMN_BYTES_DOWNLOADED_SO_FAR)),
						all.getString(all.getColumnIndex(COLUMN_URI)), all.getString(all.getColumnIndex(COLUMN_LOCAL_URI))});
			}
		}
		all.close();
		return kept;
	}
}
