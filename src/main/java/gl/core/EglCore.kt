package gl.core

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import gl.common.EglSurface

/**
 * The EGL display, context and config that the egl/ surfaces draw with.
 */
class EglCore(
    private val display: EGLDisplay,
    private val context: EGLContext,
    private val config: EGLConfig
) {
    fun createWindowSurface(surfaceTexture: SurfaceTexture): EglSurface {
        val surface = EGL14.eglCreateWindowSurface(display, config, surfaceTexture, intArrayOf(EGL14.EGL_NONE), 0)
        GlUtil.checkEglError("eglCreateWindowSurface")
        return surface
    }

    fun querySurface(surface: EglSurface, what: Int): Int {
        val value = IntArray(1)
        EGL14.eglQuerySurface(display, surface, what, value, 0)
        return value[0]
    }

    fun isCurrent(surface: EglSurface): Boolean =
        context == EGL14.eglGetCurrentContext() && surface == EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)

    fun makeCurrent(surface: EglSurface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    fun releaseSurface(surface: EglSurface) {
        EGL14.eglDestroySurface(display, surface)
    }
}
