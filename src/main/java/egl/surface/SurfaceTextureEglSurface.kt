/*
 * A window EGL surface that the core creates from a SurfaceTexture. release frees the EGL surface
 * first, then frees the Surface only when this object owns it.
 */
package egl.surface

import android.graphics.SurfaceTexture
import android.view.Surface
import gl.core.EglCore

open class SurfaceTextureEglSurface constructor(
    eglCore: EglCore,
    surfaceTexture: SurfaceTexture
) : AbstractEglSurface(eglCore, eglCore.createWindowSurface(surfaceTexture)) {
    private var ownsSurface = false

    private var surface: Surface? = null

    override fun release() {
        super.release()
        if (ownsSurface) {
            surface?.release()
            surface = null
        }
    }
}
