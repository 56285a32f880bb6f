package app.ui;

import com.video.common.IndicatorView;

public class IndicatorBinding implements IndicatorView.IndicatorChangeListener {

    public final TrimPanel trimPanel;
    public final LinkFetchFragment player;
    public final String path;

    public IndicatorBinding(TrimPanel trimPanel, LinkFetchFragment player, String path) {
        this.trimPanel = trimPanel;
        this.player = player;
        this.path = path;
    }

}
