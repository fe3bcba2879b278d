/*
 * Draws a darkened overlay over the whole view except one box sized from the view's bounds,
 * rounded from API 21 and a plain rectangle below that. Each onDraw rebuilds cutoutPath, fills the
 * same box with fillPaint and strokes the path with borderPaint. It then clips to the inverted
 * path and paints translucent black, so the dark tint covers only the area around the box.
 */
package com.evlatia.kelontongapp.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.view.View

// ini menggambar kotak dimana ktp dimasukkan
class FocusedCameraKTPView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Both paints are assigned in init via initPaints, which is what lets onDraw use fillPaint!!
     * and borderPaint!! without a null check.
     */
    private var borderPaint: Paint? = null
    private val cutoutPath = Path()
    private var fillPaint: Paint? = null

    init {
        initPaints()
    }

    private fun initPaints() {
        fillPaint = Paint().apply {
            color = Color.TRANSPARENT
            strokeWidth = 10f
        }
        borderPaint = Paint().apply {
            color = Color.TRANSPARENT
            strokeWidth = 10f
        }
    }

    // rectangular rounded
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        cutoutPath.reset()
        // langkah 1, menggambar rounded box
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // (right - left) / 20 is integer division on Int bounds, truncated before toFloat; for
            // width 1080 and height 1920 from origin this gives left 54, right 1026, top about 596
            // and bottom about 1271.
            cutoutPath.addRect(
                (left + (right - left) / 20).toFloat(),
                (top + (bottom - top) / 3.22).toFloat(),
                (right - (right - left) / 20).toFloat(),
                (bottom - (bottom - top) / 2.96).toFloat(),
                Path.Direction.CW
            )
        } else {
            cutoutPath.addRoundRect(
                (left + (right - left) / 20).toFloat(),
                (top + (bottom - top) / 3.22).toFloat(),
                (right - (right - left) / 20).toFloat(),
                (bottom - (bottom - top) / 2.96).toFloat(),
                20f,
                20f,
                Path.Direction.CW
            )
        }

        // langkah 2, mengatur fill type cutout path
        cutoutPath.fillType = Path.FillType.INVERSE_EVEN_ODD

        // langkah 3, menggambar kotak
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRect(
                (left + (right - left) / 20).toFloat(),
                (top + (bottom - top) / 3.22).toFloat(),
                (right - (right - left) / 20).toFloat(),
                (bottom - (bottom - top) / 2.96).toFloat(),
                fillPaint!!
            )
        } else {
            // These bounds repeat the cutout's exactly; changing one set without the other makes
            // the filled box and the clear area differ.
            canvas.drawRoundRect(
                (left + (right - left) / 20).toFloat(),
                (top + (bottom - top) / 3.22).toFloat(),
                (right - (right - left) / 20).toFloat(),
                (bottom - (bottom - top) / 2.96).toFloat(),
                20f,
                20f,
                fillPaint!!
            )
        }
        // langkah 4, menggambar border cutout path
        canvas.drawPath(cutoutPath, borderPaint!!)

        // langkah 5, clip canvas
        canvas.clipPath(cutoutPath)

        // langkah 6, memberi warna gelap di luar cutout
        canvas.drawColor(Color.parseColor("#ae000000"))
    }

    companion object
}
