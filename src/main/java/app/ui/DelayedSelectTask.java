package app.ui;

import androidx.recyclerview.widget.RecyclerView;

// runs the idle scroll handling for the result list while the editor is added
public class DelayedSelectTask implements Runnable {

    public final LinkFetchFragment owner;

    public DelayedSelectTask(LinkFetchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Passing SCROLL_STATE_IDLE reruns the centered-item handling. It is skipped unless
        // the fragment is added and has a view.
        if(owner.isAdded() && owner.getView() != null) {
            owner.scrollListener.onScrollStateChanged(owner.resultList, RecyclerView.SCROLL_STATE_IDLE);
        }
    }
}
