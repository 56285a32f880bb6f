/*
 * Applies download broadcasts to the owning DownloadListFragment's list. Each intent carries an id
 * plus a thumbnail URL, a positive progress, a failure flag or a finished file name, and the first
 * of these present, checked in that order, decides the update. Rows are located by the id's key
 * index in the models map, mapped through the adapter's reverseIndex.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.dialog.TaskDatabase;

public class DownloadProgressReceiver extends BroadcastReceiver {
    public final DownloadListFragment owner;

    public DownloadProgressReceiver(DownloadListFragment downloadListFragment) {
        this.owner = downloadListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner.adapter == null ||
                owner.adapter.models.size() == 0) {
            // Nothing to update without a filled list
            return;
        }
        // Missing extras read as -1, so a progress of 0 or -1 falls through to the failure and
        // finish checks.
        int progress = intent.getIntExtra("_progress", -1);
        int id = intent.getIntExtra("_id", -1);
        String imageUrl = intent.getStringExtra("_thumb");
        String fileName = intent.getStringExtra("_file_name");
        boolean failedProgress = intent.getBooleanExtra("_failed", false);

        if (!TextUtils.isEmpty(imageUrl)) {
            // Change thumb by url
            DownloadListFragment.ListAdapter adapter = owner.adapter;
            int index = adapter.models.indexOfKey(id);
            int position = adapter.reverseIndex(index);

            // The URL is passed as a change payload to that row.
            adapter.notifyItemChanged(position, imageUrl);
        } else if (progress > 0) {
            // Change progress value
            DownloadListFragment.ListAdapter adapter = owner.adapter;
            int index = adapter.models.indexOfKey(id);
            int position = adapter.reverseIndex(index);
            adapter.notifyItemChanged(position, progress);
        } else if (failedProgress){
            owner.adapter.removeById(id);
        } else if (!TextUtils.isEmpty(fileName)) {
            // Finish loading
            owner.hasNewItems = true;
            DownloadListFragment.ListAdapter adapter = owner.adapter;
            TaskDatabase.DBModel value = adapter.models.get(id);
            if (value != null) {
                value.state = "FINISHED";
                value.filePath = fileName;
                int index = adapter.models.indexOfKey(id);
                int position = adapter.reverseIndex(index);
                // No payload is given here, so the row is refreshed with its new state and file
                // path.
                adapter.notifyItemChanged(position);
            }
        }
    }

}
