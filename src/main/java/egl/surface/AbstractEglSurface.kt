/*
 * An abstract surface type that adds nothing beyond ReadbackEglSurface's pixel readback.
 */
package egl.surface

import android.opengl.EGLSurface
import gl.core.EglCore

abstract class AbstractEglSurface constructor(
    eglCore: EglCore,
    eglSurface: EGLSurface
) : ReadbackEglSurface(eglCore, eglSurface)
