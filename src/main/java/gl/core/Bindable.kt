package gl.core

import com.otaliastudios.opengl.core.GlBindable
import com.otaliastudios.opengl.core.use

typealias Bindable = GlBindable

object Bindings {
    /**
     * Runs block with the bindable bound, and unbinds it afterwards.
     */
    fun withBound(bindable: Bindable, block: () -> Unit) = bindable.use(block)
}
