/*
 * Reports the device's OpenGL maximum texture size and decides whether an image of given
 * dimensions fits a size limit and an aspect-ratio bound. getMaxTextureSize picks the query path
 * by API level. canShowInTextTrue takes the limit as a parameter and does not query it itself.
 */
package com.mirivel.wowo.view.media;

import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class PhotoDisplay {
    /**
     * Reads GL_MAX_TEXTURE_SIZE through GLES10 on whatever context is current on the calling
     * thread, with no EGL setup of its own.
     */
    private static int getGLESTextureLimitBelowLollipop() {
        final int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    /**
     * Builds a throwaway 64x64 pbuffer surface and an OpenGL ES 1 context so the GL query has a
     * current context. It then unbinds and destroys both and terminates the display before
     * returning the value.
     */
    private static int getGLESTextureLimitEqualAboveLollipop() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] configAttributes =
                {
                        EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_LEVEL, 0,
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_NONE
                };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttributes, configs, 1, numConfig);
        EGLConfig config = configs[0];

        int[] surfAttributes = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };

        EGLSurface eglSurface = egl.eglCreatePbufferSurface(display, config, surfAttributes);

        //上下文相关
        int[] contextAttributes = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL14.EGL_NONE
        };

        EGLContext eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
        //绑定上下文
        egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);

        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // Unbinding first lets the destroy calls below release the surface and context right away,
        // since EGL defers deleting ones that are still current.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

        //销毁资源
        egl.eglDestroySurface(display, eglSurface);
        egl.eglDestroyContext(display, eglContext);
        egl.eglTerminate(display);

        return maxSize[0];
    }

    public static int getMaxTextureSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0
            return getGLESTextureLimitEqualAboveLollipop();
        } else {
            return getGLESTextureLimitBelowLollipop();
        }
    }

    // 宽高为0时直接显示；否则高宽比小于2.2且最长边小于limit
    public static boolean canShowInTextTrue(int limit, int imgWidth, int imgHeight) {
        if (imgWidth == 0 || imgHeight == 0) return true;
        // Float division keeps the ratio exact. With limit 4096, a 1000x2000 image gives 2.0 and
        // passes, while 1000x2500 gives 2.5 and fails; integer division would have given 2 for
        // both.
        return (imgHeight * 1.0f / (imgWidth * 1.0f)) * 1.0f < 2.2f && Math.max(imgWidth, imgHeight) < limit ;
    }
}
