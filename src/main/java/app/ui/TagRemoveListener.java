/*
 * Removes the clicked tag from the adapter's list and selection, then notifies the adapter that
 * one row was removed.
 */
package app.ui;

import android.view.View;

public class TagRemoveListener implements View.OnClickListener {

    public final TagAdapter adapter;
    public final TagAdapter.Holder holder;

    public TagRemoveListener(TagAdapter tagAdapter, TagAdapter.Holder holder) {
        this.adapter = tagAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        String tagText = adapter.tags.get(position);
        // Deselecting by text also deselects any equal tag still in the list.
        adapter.selectedTags.remove(tagText);
        adapter.tags.remove(position);
        // Reporting the single removed row lets the rows below shift without a full rebind.
        adapter.notifyItemRangeRemoved(position, 1);
    }
}
