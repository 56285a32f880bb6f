/*
 * Answers any long press by showing the hashtag dialog from the adapter fragment's activity, and
 * returns true to consume the press.
 */
package app.ui;

import android.view.View;

import app.dialog.DialogHelper;

public class ItemLongClickListener implements View.OnLongClickListener {
  public final DownloadListFragment.ListAdapter adapter;

  public ItemLongClickListener(DownloadListFragment.ListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public boolean onLongClick(View v) {
    DialogHelper.showInstagramHashtagDialog(adapter.fragment.getActivity());
    return true;
  }
}
