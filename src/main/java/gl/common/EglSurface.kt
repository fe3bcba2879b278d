package gl.common

/**
 * An EGL surface, as the egl/ surfaces hold it.
 */
typealias EglSurface = android.opengl.EGLSurface
