/*
 * Gives the player a renderer set built only by the default factory's video builder. No audio,
 * text or metadata renderers are created, so the listeners for those outputs go unused.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

public class RendererFactory extends DefaultRenderersFactory {
  public Context context;

  public RendererFactory(Context context) {
    super(context);
    this.context = context;
  }

  // Builds only the video renderers.
  @Override public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener,
                                               AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput,
                                               MetadataOutput metadataRendererOutput) {
    // Allows 1000 ms of frame joining, with no extension renderers.
    long allowedJoiningTimeMs = 1000;
    // The builder appends into this list, which is then copied into the array that the player
    // expects.
    ArrayList<Renderer> renderersList = new ArrayList<>();
    // Uses the default codec selector, with the renderers reporting to the given handler and video
    // listener.
    buildVideoRenderers(context, EXTENSION_RENDERER_MODE_OFF, MediaCodecSelector.DEFAULT, false, eventHandler,
      videoRendererEventListener, allowedJoiningTimeMs, renderersList);
    return renderersList.toArray(new Renderer[renderersList.size()]);
  }
}
