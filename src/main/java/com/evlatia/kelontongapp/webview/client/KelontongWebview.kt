/*
 * Extends WebView so that scroll changes are forwarded to one optional listener. The listener is
 * held in a lateinit field, and scroll events are ignored until a listener is set.
 */
package com.evlatia.kelontongapp.webview.client

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class KelontongWebview : WebView {

    lateinit var mOnScrollChangedCallback: OnScrollChangedCallback

    /**
     * The single-argument constructor gives the superclass the application context instead of the
     * context that was passed in.
     */
    constructor(context: Context) : super(context.applicationContext) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Throws if it is called before setOnScrollChangedCallback, because the lateinit field is
     * unset until then.
     */
    fun getOnScrollChangedCallback(): OnScrollChangedCallback {
        return mOnScrollChangedCallback
    }

    /**
     * Impl the callback to this view
     */
    fun setOnScrollChangedCallback(onScrollChangedCallback: OnScrollChangedCallback) {
        this.mOnScrollChangedCallback = onScrollChangedCallback
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The isInitialized check lets scrolling happen safely before any listener is attached.
        if (::mOnScrollChangedCallback.isInitialized) mOnScrollChangedCallback.onScroll(l, t, oldl, oldt)
    }

    interface OnScrollChangedCallback {
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
