package gl.common

import android.opengl.EGL14

object EglConstants {
    val widthAttr = EGL14.EGL_WIDTH
    val heightAttr = EGL14.EGL_HEIGHT
    val eglNoSurface: EglSurface = EGL14.EGL_NO_SURFACE
}
