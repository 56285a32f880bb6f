/*
 * Handles a tap on a download row. A FINISHED entry opens its file for watching, and a PENDING one
 * is left alone. Any other entry is marked PENDING and retried under its key in models.
 */
package app.ui;

import android.view.View;

import app.dialog.TaskDatabase;

public class DownloadItemClickListener implements View.OnClickListener {
  public final DownloadListFragment.ListAdapter adapter;
  public final DownloadListFragment.ViewHolder holder;

  public DownloadItemClickListener(DownloadListFragment.ListAdapter adapter, DownloadListFragment.ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    // reverseIndex maps the adapter position to an index into models.
    int position = adapter.reverseIndex(holder.getAdapterPosition());
    TaskDatabase.DBModel model = adapter.models.valueAt(position);
    if (model == null) return;

    if ("FINISHED".equals(model.state)) {
      adapter.fragment.openWatchActivity(model.filePath);
    } else if (!("PENDING".equals(model.state))) {
      model.state = "PENDING";
      adapter.fragment.checkAndRetry(model, adapter.models.keyAt(position));
      // The row is redrawn at its current adapter position so that it shows the new PENDING state.
      adapter.notifyItemRangeChanged(holder.getAdapterPosition(), 1, null);
    }
  }

}
