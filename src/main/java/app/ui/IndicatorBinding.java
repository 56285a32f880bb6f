package app.ui;

import com.video.common.IndicatorView;

public class IndicatorBinding implements IndicatorView.IndicatorChangeListener {

    public final TrimPanel trimPanel;
    public final LinkFetchFragment player;
    public final String path;
    public final TrimPanel panel;
    public final LinkFetchFragment fragment;

    public IndicatorBinding(TrimPanel trimPanel, LinkFetchFragment player, String path) {
        this.trimPanel = trimPanel;
        this.player = player;
        this.path = path;
        this.panel = trimPanel;
        this.fragment = player;
    }

}
