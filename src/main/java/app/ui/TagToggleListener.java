/*
 * Toggles whether the clicked tag's text is in the adapter's selectedTags, then asks for that row
 * to be redrawn.
 */
package app.ui;

import android.view.View;

public class TagToggleListener implements View.OnClickListener {
    public final TagAdapter adapter;
    public final TagAdapter.Holder holder;

    public TagToggleListener(TagAdapter adapter, TagAdapter.Holder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String tagText = adapter.tags.get(holder.getAdapterPosition());
        if (adapter.selectedTags.contains(tagText)) {
            adapter.selectedTags.remove(tagText);
        } else {
            adapter.selectedTags.add(tagText);
        }
        // A null payload makes the row rebind fully, so onBindViewHolder repaints its colours.
        adapter.notifyItemRangeChanged(holder.getAdapterPosition(), 1, null);
    }
}
