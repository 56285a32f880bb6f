package app.ui;

// runs the idle scroll handling for the result list while the editor is added
public class DelayedSelectTask implements Runnable {

    public final LinkFetchFragment owner;

    public DelayedSelectTask(LinkFetchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Passing 0 (SCROLL_STATE_IDLE) reruns the centered-item handling. It is skipped unless
        // u() holds and K is non-null.
        if(owner.isAdded() && owner.getView() != null) {
            owner.scrollListener.onScrollStateChanged(owner.resultList, 0);
        }
    }
}
