package egl.surface

import gl.common.EglSurface
import gl.core.EglCore

/**
 * Adds nothing to ReadbackEglSurface; subclasses get readback and release from it.
 */
abstract class AbstractEglSurface constructor(
    eglCore: EglCore,
    eglSurface: EglSurface
) : ReadbackEglSurface(eglCore, eglSurface)
