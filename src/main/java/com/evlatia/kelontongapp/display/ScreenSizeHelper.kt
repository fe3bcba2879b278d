/*
 * Reports the default display's width and height in pixels, filling a fresh Point from the window
 * manager on every call, so each call gets the current size and nothing is cached.
 */
package com.evlatia.kelontongapp.display

import android.graphics.Point
import android.view.WindowManager

object ScreenSizeHelper {

    private fun getDisplaySize(windowManager: WindowManager): Point {
        val screenDisplay = windowManager.getDefaultDisplay()
        val size = Point()
        screenDisplay.getSize(size)
        return size
    }

    fun getHeight(windowManager: WindowManager): Int {
        return getDisplaySize(windowManager).y
    }

    fun getWidth(windowManager: WindowManager): Int {
        return getDisplaySize(windowManager).x
    }
}
