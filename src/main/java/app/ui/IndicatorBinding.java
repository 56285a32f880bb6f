/*
 * Bundles a TrimPanel, a LinkFetchFragment and a file path into one IndicatorView change listener.
 */
package app.ui;

import com.video.common.IndicatorView;

public class IndicatorBinding implements IndicatorView.IndicatorChangeListener {

    public final TrimPanel panel;
    public final LinkFetchFragment fragment;
    public final String path;

    public IndicatorBinding(TrimPanel panel, LinkFetchFragment fragment, String path) {
        this.panel = panel;
        this.fragment = fragment;
        this.path = path;
    }

}
