package gl.common

import android.opengl.GLES11Ext
import android.opengl.GLES20

/**
 * The texture defaults of egloo's GlTexture: an external (camera) texture on unit 0.
 */
object GlConstants {
    const val defaultTextureUnit = GLES20.GL_TEXTURE0
    const val defaultTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
    const val minFilterName = GLES20.GL_TEXTURE_MIN_FILTER
    const val minFilterValue = GLES20.GL_NEAREST
    const val magFilterName = GLES20.GL_TEXTURE_MAG_FILTER
    const val magFilterValue = GLES20.GL_LINEAR
    const val wrapSName = GLES20.GL_TEXTURE_WRAP_S
    const val wrapTName = GLES20.GL_TEXTURE_WRAP_T
    const val wrapMode = GLES20.GL_CLAMP_TO_EDGE
}
