/*
 * Holds the fragment, download model and entry id that VideoQualityDialog casts its listener back
 * to when a quality is chosen or the dialog is cancelled.
 */
package app.ui;

import app.dialog.TaskDatabase;

public class DownloadSelection implements VideoQualityDialog.OnVideoSizeSelectedListener {
  public final DownloadListFragment owner;
  public final TaskDatabase.DBModel model;
  public final int id;

  public DownloadSelection(DownloadListFragment owner, TaskDatabase.DBModel model, int id) {
    this.owner = owner;
    this.model = model;
    this.id = id;
  }

}
