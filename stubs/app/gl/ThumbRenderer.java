package app.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import app.ui.ThumbPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Local stand-in for the editor's GL thumbnail renderer (app.gl.ThumbRenderer, which EThumbView and
 * LinkFetchFragment use). The renderer itself is not rebuilt: this one keeps the
 * fields that EThumbView and LinkFetchFragment use, makes an external texture with a SurfaceTexture
 * when the surface is created (textureHolder), hands a Surface over it to the attached player
 * (ThumbPlayer.setVideoSurface), counts the frames that arrive on it, and clears the surface on every
 * draw. It draws no thumbnails.
 */
public class ThumbRenderer implements GLSurfaceView.Renderer {

    /** The GL texture, the SurfaceTexture over it and the Surface the player decodes into. */
    public static class TextureHolder {
        public final int textureId;
        public final SurfaceTexture texture;
        public final Surface surface;

        TextureHolder(int textureId, SurfaceTexture texture) {
            this.textureId = textureId;
            this.texture = texture;
            this.surface = new Surface(texture);
        }
    }

    public final GLSurfaceView surfaceView;
    public volatile TextureHolder textureHolder;
    public volatile ThumbPlayer player;
    public boolean playerAttached;
    public float widthScale = 1.0F;
    public ViewSize viewSize;
    public int thumbCount;
    public volatile boolean resetPending;
    public volatile int frameIndex;
    public volatile boolean hasFrame;

    private volatile boolean frameAvailable;

    public ThumbRenderer(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.viewSize = new ViewSize(surfaceView.getWidth(), surfaceView.getHeight());
    }

    /** Called once the player is set: gives it the texture's surface, if there is one yet. */
    public void attachPlayer() {
        ThumbPlayer attached = player;
        TextureHolder holder = textureHolder;
        if (attached != null && holder != null) {
            attached.setVideoSurface(holder.surface);
        }
        surfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        SurfaceTexture texture = new SurfaceTexture(textures[0]);
        texture.setOnFrameAvailableListener(surfaceTexture -> {
            frameAvailable = true;
            surfaceView.requestRender();
        });
        textureHolder = new TextureHolder(textures[0], texture);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // a new surface (after a pause) goes to the player set before
        attachPlayer();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewSize = new ViewSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (resetPending) {
            resetPending = false;
            frameAvailable = false;
        }
        TextureHolder holder = textureHolder;
        if (frameAvailable && holder != null) {
            frameAvailable = false;
            try {
                holder.texture.updateTexImage();
                hasFrame = true;
                frameIndex++;
            } catch (RuntimeException e) {
                // EThumbView.onPause released the texture; a new one comes with the next surface
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
