package gl.texture

import android.opengl.GLES20
import gl.common.GlConstants
import gl.core.Bindable
import gl.core.Bindings
import gl.core.GlUtil

/**
 * The public constructor passes null sizes, so its textures get no storage from glTexImage2D.
 */
class GlTexture private constructor(
    private val textureUnit: Int,
    val target: Int,
    textureId: Int?,
    val width: Int?,
    val height: Int?,
    val format: Int?,
    internalFormat: Int?,
    val type: Int?
) : Bindable {

    /**
     * A given id is used as is; null generates a fresh texture name.
     */
    val textureId = textureId ?: run {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GlUtil.checkGlError("glGenTextures")
        textures[0]
    }

    constructor(
        textureUnit: Int = GlConstants.defaultTextureUnit,
        target: Int = GlConstants.defaultTarget,
        textureId: Int? = null
    ) : this(textureUnit, target, textureId, null, null, null, null, null)

    init {
        // Filters and wrap modes are set only on generated textures; a passed-in id keeps its
        // state.
        if (textureId == null) {
            Bindings.withBound(this) {
                // Storage is allocated only when all five values are present, with undefined
                // contents.
                if (width != null && height != null && format != null && internalFormat != null && type != null) {
                    GLES20.glTexImage2D(target, 0, internalFormat, width, height, 0, format, type, null)
                }
                GLES20.glTexParameterf(target, GlConstants.minFilterName, GlConstants.minFilterValue.toFloat())
                GLES20.glTexParameterf(target, GlConstants.magFilterName, GlConstants.magFilterValue.toFloat())
                GLES20.glTexParameteri(target, GlConstants.wrapSName, GlConstants.wrapMode)
                GLES20.glTexParameteri(target, GlConstants.wrapTName, GlConstants.wrapMode)
                GlUtil.checkGlError("glTexParameter")
            }
        }
    }


    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        // Resets the active unit to the default for later bindings.
        GLES20.glActiveTexture(GlConstants.defaultTextureUnit)
        GlUtil.checkGlError("unbind")
    }

    override fun bind() {
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        GlUtil.checkGlError("bind")
    }

    fun deleteTexture() {
        val textures = intArrayOf(textureId)
        // Frees the GL name; textureId still holds the old value afterwards.
        GLES20.glDeleteTextures(1, textures, 0)
    }
}
