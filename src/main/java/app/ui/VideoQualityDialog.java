/*
 * Lets the user pick a quality for a download. showQualityDialog prepares a list dialog, and each
 * addLink call appends a styled row, showing the dialog on the first call. Choosing a row stores
 * its url in the entry's database row and retries the download, while cancelling refreshes the
 * row. Both handlers cast the listener to DownloadSelection.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;

import cut.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AppServices;
import app.dialog.MediaFormats;
import app.dialog.VideoLink;

public class VideoQualityDialog {
  public String title;
  public AlertDialog.Builder dialogBuilder;
  public AlertDialog dialog;
  public ArrayAdapter<CharSequence> adapter;
  // items list to display
  public List<VideoLink> items = new ArrayList<>();
  /**
   * Size of the current link. Rows with this size keep the parsed title and get a black
   * background.
   */
  public long currentSize;
  public String extra;

  /**
   * Splits on the literal "zemo-google" that LinkFetchFragment writes. For example,
   * "1048576zemo-google2097152zemo-googleHD"
   * gives currentSize 1048576 and title "HD", with extra empty. A non-numeric size throws and is
   * logged, which leaves title null.
   */
  public VideoQualityDialog(String displayTitle) {
    try {
      String[] params = displayTitle.split("zemo-google");
      currentSize = params.length > 0 ? Long.valueOf(params[0]) : -1;
      long originalSize = params.length > 1 ? Long.valueOf(params[1]) : -1;
      title = params.length > 2 ? params[2] : "None";
      extra = params.length > 3 ? params[3] : "";
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
  }

  /**
   * Must run before addLink, which creates the dialog from dialogBuilder.
   */
  public void showQualityDialog(Activity activity, OnVideoSizeSelectedListener listener) {
    dialogBuilder = new AlertDialog.Builder(activity, R.style.RateDialogStyle);
    adapter = new ArrayAdapter<>(activity, R.layout.quality_list_item);
    dialogBuilder.setAdapter(adapter, (dialog, which) -> {
        if (listener != null && items.size() > which) {
          dialog.dismiss();
          VideoLink item = items.get(which);
          DownloadSelection selection = (DownloadSelection) listener;
          // The chosen url is set on the model and written to the entry table by _id, and then
          // retryDownload uses the model.
          String url = selection.model.url = item.url;
          SQLiteOpenHelper helper = AppServices.dbHelper;
          int id = selection.id;
          SQLiteDatabase database = helper.getWritableDatabase();
          ContentValues values = new ContentValues();
          values.put("url", url);
          database.update("entry", values, "_id=" + id, null);
          selection.owner.retryDownload(selection.model, selection.id);
        }
      });
    dialogBuilder.setOnCancelListener(dialog -> {
        if (listener != null) {
          DownloadSelection selection = (DownloadSelection) listener;
          selection.owner.adapter.refreshItem(selection.id);
        }
    });
  }

  public void addLink(VideoLink item) {
    try {
      // The dialog is created and shown, and quality_show is logged, only for the first link.
      if (dialog == null) {
        dialog = dialogBuilder.create();
        dialog.show();
        SocialRepository.instance.analytics.logEvent("quality_show", null);
      }
      String title = item.size == currentSize ? this.title : MediaFormats.getQualityLabel(this.title, currentSize, item.size);
      items.add(item);
      SpannableStringBuilder displayBox = new SpannableStringBuilder();
      displayBox.append(title);
      displayBox.setSpan(new StyleSpan(Typeface.ITALIC), 0, displayBox.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Integer division floors to whole MB; for example, 5767168 bytes gives ~5. The row reads
      // like "HD     ~5MB", with the title in italics and MB at 60 percent size.
      String sizeText = "~" + item.size / 1024 / 1024;
      displayBox.append("     ").append(sizeText);
      int sizeStart = displayBox.length();
      displayBox.append("MB");
      displayBox.setSpan(new RelativeSizeSpan(0.6f), sizeStart, displayBox.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (item.size == currentSize) {
        displayBox.setSpan(new BackgroundColorSpan(Color.BLACK), 0, displayBox.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      adapter.add(displayBox);
    } catch (Exception e) { Crashlytics.logException(e); }
  }


  public interface OnVideoSizeSelectedListener {
  }
}
