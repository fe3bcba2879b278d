/*
 * Wraps one OpenGL texture, generating a new name unless an existing id is given, and binds it to
 * a chosen texture unit and target. Only generated textures are set up in init. Storage is
 * allocated when all size and format values are present, and filters and clamp-to-edge wrapping
 * are set inside use, which binds around the block. bind and unbind form a pair, with unbind
 * restoring GL_TEXTURE0 as the active unit.
 */
package gl.texture

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.otaliastudios.opengl.core.Egloo
import com.otaliastudios.opengl.core.GlBindable
import com.otaliastudios.opengl.core.use

class GlTexture private constructor(
    private val textureUnit: Int,
    val target: Int,
    textureId: Int?,
    val width: Int?,
    val height: Int?,
    val format: Int?,
    internalFormat: Int?,
    val type: Int?
) : GlBindable {

    /**
     * A given id is reused; otherwise glGenTextures yields a fresh name, checked for GL errors.
     */
    val textureId = textureId ?: run {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        Egloo.checkGlError("glGenTextures")
        textures[0]
    }

    /**
     * The public constructor defaults to unit 0 and the external OES target, and never allocates
     * storage.
     */
    constructor(
        textureUnit: Int = GLES20.GL_TEXTURE0,
        target: Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
        textureId: Int? = null
    ) : this(textureUnit, target, textureId, null, null, null, null, null)

    init {
        // This refers to the constructor parameter, so setup runs only for textures this object
        // generated.
        if (textureId == null) {
            use {
                if (width != null && height != null && format != null && internalFormat != null && type != null) {
                    GLES20.glTexImage2D(target, 0, internalFormat, width, height, 0, format, type, null)
                }
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST.toFloat())
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                Egloo.checkGlError("glTexParameter")
            }
        }
    }


    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        Egloo.checkGlError("unbind")
    }

    override fun bind() {
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        Egloo.checkGlError("bind")
    }

    /**
     * Needs the owning GL context to be current. The object keeps its textureId afterwards.
     */
    fun deleteTexture() {
        val textures = intArrayOf(textureId)
        GLES20.glDeleteTextures(1, textures, 0)
    }
}
