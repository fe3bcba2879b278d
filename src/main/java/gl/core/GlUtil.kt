package gl.core

import com.otaliastudios.opengl.core.Egloo

object GlUtil {
    fun checkGlError(operation: String) = Egloo.checkGlError(operation)

    fun checkEglError(operation: String) = Egloo.checkEglError(operation)
}
