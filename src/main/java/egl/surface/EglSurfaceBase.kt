package egl.surface

import gl.common.EglConstants
import gl.common.EglSurface
import gl.core.EglCore

/**
 * Wraps one surface of eglCore; after release the no-surface constant stands in for it, so later
 * calls act on that constant.
 */
open class EglSurfaceBase(
    private var eglCore: EglCore,
    private var eglSurface: EglSurface
) {
    // A negative size means it is queried from the surface.
    private var width: Int = -1
    private var height: Int = -1

    fun getHeight(): Int {
        // While height stays negative, every call asks EGL again.
        return if (height < 0) eglCore.querySurface(eglSurface, EglConstants.heightAttr) else height
    }

    fun getWidth(): Int {
        return if (width < 0) eglCore.querySurface(eglSurface, EglConstants.widthAttr) else width
    }

    fun isCurrent(): Boolean {
        return eglCore.isCurrent(eglSurface)
    }

    fun makeCurrent() {
        eglCore.makeCurrent(eglSurface)
    }

    open fun release() {
        eglCore.releaseSurface(eglSurface)
        eglSurface = EglConstants.eglNoSurface
        width = -1
        height = -1
    }
}
