/*
 * Wraps the blocklist load as a Callable so an executor can run it; the result is always null.
 */
package app.dialog;

import android.content.Context;

import java.util.concurrent.Callable;

public final class BlocklistLoadTask implements Callable<Object> {
    private final Context context;

    public BlocklistLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        HostBlocklist.loadBlocklist(context);
        return null;
    }
}
