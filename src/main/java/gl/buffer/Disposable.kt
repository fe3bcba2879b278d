/*
 * A contract for objects that free their held resources on dispose.
 */
package gl.buffer

interface Disposable {
    fun dispose()
}
