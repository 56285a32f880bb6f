/*
 * Hosts a GLSurfaceView that draws video thumbnails through a ThumbRenderer and listens to the
 * player for video size changes. The constructor installs the custom EGL context factory and
 * config chooser before resetRenderer, because GLSurfaceView only accepts them before setRenderer.
 * setThumbPlayer links the two sides: the player reports to this view, and the renderer holds the
 * player. Once the video size is known, onVideoSizeChanged works out from the aspect ratio how
 * many thumbnails fill the renderer's view size and how much each one is widened.
 */
package com.fenredex;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

import app.gl.ConfigChooser;
import app.gl.ContextFactory;
import app.gl.ViewSize;
import app.gl.ThumbRenderer;
import app.gl.GlFilter;
import app.ui.ThumbPlayer;

public class EThumbView extends GLSurfaceView implements Player.Listener {

    public float scale = 1f;
    public ThumbRenderer renderer;

    public EThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser());
        resetRenderer();
    }

    public void resetRenderer() {
        renderer = new ThumbRenderer(this);
        setRenderer(renderer);
        if (renderer.textureHolder != null) {
            renderer.textureHolder.texture.release();
        }
    }

    public ThumbRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (renderer.textureHolder != null) {
            renderer.textureHolder.texture.release();
        }
    }

    public void setThumbPlayer(ThumbPlayer player) {
        player.videoListener = this;
        renderer.player = player;
        renderer.attachPlayer();
        renderer.playerAttached = true;
    }

    public void setGlFilter(GlFilter filter) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        int width = videoSize.width, height = videoSize.height;
        float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
        // Example: 1920x1080 with square pixels gives a scale of about 1.78. With a view size of
        // 1000 by 100, 1000 / 177.8 rounds up to 6 thumbnails; because 6 is below 8 the count
        // becomes 8 and widthScale becomes 8 / 6, about 1.33.
        scale = (float) width / height * pixelWidthHeightRatio;
        renderer.widthScale = scale;
        ViewSize viewSize = renderer.viewSize;
        renderer.thumbCount = (int) Math.ceil(viewSize.width / (scale * viewSize.height));
        int count = renderer.thumbCount;
        if (count < 8) {
            renderer.thumbCount = count + 2;
            renderer.widthScale = renderer.thumbCount * 1.0F / count;
        } else {
            renderer.widthScale = 1.0F;
        }
        requestLayout();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }
}
