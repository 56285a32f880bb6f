/*
 * Calls eglChooseConfig twice, once to count the matches and once to fill an array of that size.
 * It returns the first config that reports exactly 8 bits per channel, or else the first match,
 * and throws on failure or no match.
 */
package app.gl;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Local stand-in, part of the stand-in for the editor's GL thumbnail renderer (see ThumbRenderer):
 * chooses an RGBA 8888 EGL config, without depth or stencil, that can render OpenGL ES 2.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attributes = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, attributes, null, 0, count)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        if (count[0] <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        if (!egl.eglChooseConfig(display, attributes, configs, configs.length, count)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        for (EGLConfig config : configs) {
            if (attribute(egl, display, config, EGL10.EGL_RED_SIZE) == 8
                    && attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == 8
                    && attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == 8
                    && attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == 8) {
                return config;
            }
        }
        return configs[0];
    }

    private static int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
