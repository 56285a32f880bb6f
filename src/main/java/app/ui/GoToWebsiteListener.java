/*
 * Handles clicks on a row's website label. It resolves the row's model from the holder's current
 * adapter position. Only when the fragment has a listener and the label is not the "www"
 * placeholder does it log an event and pass the row's host URL to the listener.
 */
package app.ui;

import android.view.View;

import app.dialog.TaskDatabase;

public class GoToWebsiteListener implements View.OnClickListener {

    public final DownloadListFragment.ListAdapter adapter;
    public final DownloadListFragment.ViewHolder holder;

    public GoToWebsiteListener(DownloadListFragment.ListAdapter adapter, DownloadListFragment.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TaskDatabase.DBModel model = adapter.getModel(holder.getAdapterPosition());
        if (adapter.fragment.listener != null && !"www".equals(holder.goToWebsite.getText().toString())) {
            SocialRepository.instance.analytics.logEvent("go_to_website", null);
            adapter.fragment.listener.setUrl(model.hostUrl);
        }
    }
}
