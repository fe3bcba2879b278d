package gl.buffer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Direct buffers in native byte order, the layout GL calls expect.
 */
object NativeBuffers {
    private const val sizeOfByte = 1
    private const val sizeOfFloat = sizeOfByte * 4

    /** Allocates a new native-order buffer of the given size with a limit of `size`. */
    @JvmStatic
    fun allocateBytes(size: Int): ByteBuffer =
        ByteBuffer.allocateDirect(sizeOfByte * size).order(
            ByteOrder.nativeOrder()
        ).apply {
            limit(capacity())
        }

    /** Allocates a new native-order `FloatBuffer` of the given number of floats. */
    @JvmStatic
    fun allocateFloats(size: Int): FloatBuffer =
        allocateBytes(sizeOfFloat * size).asFloatBuffer()
}
