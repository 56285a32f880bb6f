/*
 * Shows search suggestions in a RecyclerView whose view types are resource ids. There is a
 * clipboard row at position 0, query rows, picture rows for other sources, and an extra giant_view
 * row while showingGiant is set. Taps go to the ViewDataBinder. A row tap passes the item, and the
 * edit button passes a movie item whole or any other item's text as a query. setItems replaces the
 * list and clears showingGiant. addItemsAt inserts at an index.
 */
package app.ui;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.dialog.AppUtils;
import app.dialog.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter {
  public ViewDataBinder binder;
  public List<SuggestionItem> items = new ArrayList<>();
  /**
   * When true, getItemCount adds one row past the items, and every position not taken by a
   * clipboard row at 0 reports giant_view; for example, 3 items give 4 rows.
   */
  public boolean showingGiant;
  public Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
  /**
   * Six dp in pixels, used as the top, right and bottom margin of rows bound through Holder.bind.
   */
  public int padding;

  public SearchSuggestionAdapter(ViewDataBinder binder) {
    this.binder = binder;
    padding = DisplayUtils.dpToPx(SelfApplication.instance, 6.0F);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
    Holder holder = (Holder) rawHolder;
    int viewType = getItemViewType(position);
    // Giant rows have no item to bind, and the extra row's position equals items.size(), so
    // returning here keeps items.get within the list.
    if (viewType == R.layout.giant_view) return;

    SuggestionItem item = items.get(position);
    ViewGroup.MarginLayoutParams plateLp =
      (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
    if (viewType == R.drawable.arrow_top_left) {
      // Google suggestions get the search icon, the regular typeface, no subtitle and zero
      // margins. Any pending Picasso load into the recycled edit button is cancelled first so that
      // it cannot later replace the arrow.
      if ("google".equals(item.source)) {
        holder.titleText.setText(item.text);
        Picasso.get().cancelRequest(holder.editButton);
        holder.icon.setImageResource(R.drawable.ic_search_black_24dp);
        holder.icon.setSelected(false);
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.editButton.setImageResource(R.drawable.arrow_top_left);
        holder.subtitleText.setVisibility(View.GONE);
        holder.titleText.setTypeface(typeface);
        holder.editButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        plateLp.rightMargin = 0;
        plateLp.bottomMargin = 0;
        plateLp.topMargin = 0;
      } else {
        plateLp.rightMargin = padding;
        plateLp.bottomMargin = padding;
        plateLp.topMargin = padding;
        holder.bind(item, true);
      }
    } else {
      holder.icon.setImageResource(R.drawable.ic_content_copy_black_24dp);
      holder.titleText.setText(item.url);
      holder.subtitleText.setVisibility(View.GONE);
      holder.editButton.setImageResource(R.drawable.arrow_top_left);
      holder.itemView.setBackgroundResource(R.color.windowBackground);
      holder.titleText.setSingleLine(false);
      holder.titleText.setMaxLines(2);
    }
  }

  @Override
  public int getItemCount() {
    return items.size() + (showingGiant ? 1 : 0);
  }

  /**
   * Replacing the list also drops the giant row, so the whole set is redrawn. The new size is
   * recorded as a Crashlytics key.
   */
  public void setItems(List<SuggestionItem> items) {
    Crashlytics.setInt("addItems", items.size());
    showingGiant = false;
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public void addItemsAt(List<SuggestionItem> items, int index) {
    Crashlytics.setInt("addItemsMovie", items.size());
    this.items.addAll(index, items);
    // While the giant row shows, nearly every row's view type changes, so a full refresh is used.
    // Otherwise only the inserted range is notified; for example, 2 items at index 1 notify
    // positions 1 and 2.
    if (showingGiant) {
      showingGiant = false;
      notifyDataSetChanged();
    } else {
      notifyItemRangeInserted(index, items.size());
    }
  }

  @Override
  public SearchSuggestionAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == R.layout.giant_view) {
      return new Holder(AppUtils.inflateView(parent, R.layout.giant_view));
    }
    // Giant rows get no click handlers. Other rows look up their item by adapter position when
    // clicked, so the handlers stay correct after inserts.
    final Holder holder = new Holder(AppUtils.inflateView(parent, R.layout.search_drop_down));
    holder.itemView.setOnClickListener(v -> {
      binder.onItemClick(items.get(holder.getAdapterPosition()));
    });
    holder.editButton.setOnClickListener(
      v -> {
        SuggestionItem item = items.get(holder.getAdapterPosition());
        if ("movie".equals(item.source)) {
          binder.onItemClick(item);
        } else {
          binder.onQueryClick(items.get(holder.getAdapterPosition()).text);
        }
      }
    );
    return holder;
  }

  @Override public int getItemViewType(int position) {
    // The clipboard check comes first, so a clipboard item at 0 keeps its own type even while
    // showingGiant is set.
    if (position == 0 &&
      !items.isEmpty() && "clipboard".equals(items.get(0).source)) {
      return R.drawable.ic_content_copy_black_24dp;
    }
    if (showingGiant) return R.layout.giant_view;
    return R.drawable.arrow_top_left;
  }

  public interface ViewDataBinder {
    void onItemClick(SuggestionItem item);

    void onQueryClick(String query);
  }

  static class Holder extends RecyclerView.ViewHolder {
    public static Typeface boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public ImageView icon;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView editButton;

    public Holder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(android.R.id.icon1);
      titleText = itemView.findViewById(android.R.id.text1);
      subtitleText = itemView.findViewById(android.R.id.text2);
      editButton = itemView.findViewById(R.id.edit_query);
    }

    /**
     * Fills a picture row with a bold title, a play icon marked selected, and a picture in the
     * edit button. The subtitle shows the category when it is present and is hidden otherwise.
     */
    public void bind(SuggestionItem item, boolean loadImage) {
      titleText.setText(item.text);
      editButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
      titleText.setTypeface(boldTypeface);
      // The image is loaded only for non-empty text with loadImage set, resized to 200×200.
      if (!TextUtils.isEmpty(item.text) && loadImage) {
        String picUrl = DailyPicCache.buildPicUrl(item.text);
        RequestCreator requestCreator = Picasso.get().load(picUrl);
        requestCreator.resize(200, 200);
        requestCreator.onlyScaleDown();
        requestCreator.centerInside();
        // The black_50 color shows while the picture loads, and the same color fills the button
        // when no picture is requested.
        requestCreator.placeholder(R.color.black_50);
        requestCreator.into(editButton, null);
      } else {
        editButton.setImageResource(R.color.black_50);
      }
      icon.setSelected(true);
      icon.setImageResource(R.drawable.exo_icon_play);
      if (!TextUtils.isEmpty(item.category)) {
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(item.category);
      } else {
        subtitleText.setVisibility(View.GONE);
      }
    }
  }
}
