/*
 * Holds one EGL display, context and config and runs surface operations against them.
 * createWindowSurface makes a window surface from a SurfaceTexture. makeCurrent binds it for both
 * drawing and reading under the held context, and isCurrent checks that binding. querySurface
 * reads its attributes, and releaseSurface destroys it, all on the same display.
 */
package gl.core

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import com.otaliastudios.opengl.core.Egloo

/**
 * The EGL display, context and config that the egl/ surfaces draw with.
 */
class EglCore(
    private val display: EGLDisplay,
    private val context: EGLContext,
    private val config: EGLConfig
) {
    fun createWindowSurface(surfaceTexture: SurfaceTexture): EGLSurface {
        // The attribute list holds only EGL_NONE, so no extra surface attributes are requested.
        val surface = EGL14.eglCreateWindowSurface(display, config, surfaceTexture, intArrayOf(EGL14.EGL_NONE), 0)
        // The error check runs right after creation, before the surface reaches the caller.
        Egloo.checkEglError("eglCreateWindowSurface")
        return surface
    }

    fun querySurface(surface: EGLSurface, what: Int): Int {
        val value = IntArray(1)
        // A failed query leaves value[0] at its initial 0, which is what gets returned.
        EGL14.eglQuerySurface(display, surface, what, value, 0)
        return value[0]
    }

    /**
     * Both checks are needed, because the context can be current with a different draw surface.
     */
    fun isCurrent(surface: EGLSurface): Boolean =
        context == EGL14.eglGetCurrentContext() && surface == EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)

    fun makeCurrent(surface: EGLSurface) {
        // The same surface is passed as both the draw and the read surface.
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    fun releaseSurface(surface: EGLSurface) {
        EGL14.eglDestroySurface(display, surface)
    }
}
