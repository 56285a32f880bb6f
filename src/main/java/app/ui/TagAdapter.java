/*
 * Shows tag strings as rows where tapping a row toggles its selection and an optional remove
 * button deletes the tag. Selection is kept by text in selectedTags, so equal strings share one
 * state. The per-holder click listeners edit tags and selectedTags directly and notify this
 * adapter.
 */
package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cut.video.downloader.R;

import java.util.ArrayList;
import java.util.HashSet;

public class TagAdapter extends RecyclerView.Adapter {

    /**
     * Read when views are created, to attach the remove listener, and when they are bound, to show
     * the button. Setting it before any views exist keeps both in step.
     */
    public boolean removable = true;
    public ArrayList<String> tags;
    public HashSet<String> selectedTags;

    public TagAdapter() {
        this.tags = new ArrayList<>();
        this.selectedTags = new HashSet<>();
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        holder.removeButton.setVisibility(removable ? View.VISIBLE : View.GONE);
        String tagText = tags.get(position);
        holder.tagText.setText(tagText);
        // Selected tags get the selected background state and black text; others get white text.
        boolean active = selectedTags.contains(tagText);
        holder.itemView.setSelected(active);
        if (active) {
            holder.tagText.setTextColor(Color.BLACK);
        } else {
            holder.tagText.setTextColor(Color.WHITE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hashtag_item, viewGroup, false);
        Holder holder = new Holder(view);
        // Listeners keep the holder rather than a position, so they read its current adapter
        // position at click time.
        holder.itemView.setOnClickListener(new TagToggleListener(this, holder));
        if (removable)
            holder.removeButton.setOnClickListener(new TagRemoveListener(this, holder));
        return holder;
    }

    public ArrayList<String> getSelectedTags() {
        // Returns a copy in HashSet order, not list order.
        return new ArrayList<>(selectedTags);
    }

    static class Holder extends RecyclerView.ViewHolder {

        public TextView tagText;
        public View removeButton;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.hash_tag);
            removeButton = itemView.findViewById(R.id.remove_tag);
        }
    }
}
