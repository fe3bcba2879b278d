/*
 * Calls dispose on a buffer only when it implements Disposable; any other buffer is ignored.
 */
package gl.buffer

import java.nio.Buffer

object BufferDisposer {
    @JvmStatic
    fun dispose(buffer: Buffer) {
        if (buffer is Disposable) {
            buffer.dispose()
        }
    }
}
