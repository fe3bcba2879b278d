/*
 * Reads the pixels of the current EGL surface back into a Bitmap and compresses them to a stream
 * or a byte array. toCompressedBytes wraps writeCompressed with an in-memory stream. Both need
 * this surface current on the calling thread, because glReadPixels reads from whatever is bound.
 */
package egl.surface

import android.graphics.Bitmap
import android.opengl.EGLSurface
import android.opengl.GLES20
import com.otaliastudios.opengl.core.Egloo
import gl.core.EglCore
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

abstract class ReadbackEglSurface(
    eglCore: EglCore,
    eglSurface: EGLSurface
) : EglSurfaceBase(
    eglCore, eglSurface
) {
    fun toCompressedBytes(format: Bitmap.CompressFormat): ByteArray {
        ByteArrayOutputStream().use { outputStream ->
            writeCompressed(outputStream, format)

            return outputStream.toByteArray()
        }
    }

    fun writeCompressed(outputStream: OutputStream, format: Bitmap.CompressFormat) {
        // Checked first because reading from a surface that is not current would return another
        // surface's pixels.
        if (!isCurrent()) {
            throw RuntimeException("Expected EGL context/surface is not current")
        }

        val width = getWidth()
        val height = getHeight()

        // Four bytes per RGBA pixel, so 640×480 needs 1,228,800 bytes.
        val buf = ByteBuffer.allocateDirect(width * height * 4).apply {
            order(ByteOrder.LITTLE_ENDIAN)
        }
        GLES20.glReadPixels(
            0,
            0,
            width,
            height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            buf
        )
        Egloo.checkGlError("glReadPixels")
        // Rewinds so that copyPixelsFromBuffer reads from the start of the buffer.
        buf.rewind()

        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            copyPixelsFromBuffer(buf)
            // Quality 90 matters only for lossy formats. The bitmap is recycled right after
            // writing to free its pixel memory.
            compress(format, 90, outputStream)
            recycle()
        }
    }
}
