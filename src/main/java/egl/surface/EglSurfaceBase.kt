/*
 * Wraps one EGLSurface together with its EglCore, passing size queries, current checks and
 * makeCurrent through to the core. release frees the surface through the core and resets the
 * cached sizes, after which the wrapper holds EGL_NO_SURFACE.
 */
package egl.surface

import android.opengl.EGL14
import android.opengl.EGLSurface
import gl.core.EglCore

open class EglSurfaceBase(
    private var eglCore: EglCore,
    private var eglSurface: EGLSurface
) {
    // A negative size means it is queried from the surface.
    private var width: Int = -1
    private var height: Int = -1

    fun getHeight(): Int {
        return if (height < 0) eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT) else height
    }

    fun getWidth(): Int {
        return if (width < 0) eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH) else width
    }

    fun isCurrent(): Boolean {
        return eglCore.isCurrent(eglSurface)
    }

    fun makeCurrent() {
        eglCore.makeCurrent(eglSurface)
    }

    open fun release() {
        eglCore.releaseSurface(eglSurface)
        eglSurface = EGL14.EGL_NO_SURFACE
        width = -1
        height = -1
    }
}
