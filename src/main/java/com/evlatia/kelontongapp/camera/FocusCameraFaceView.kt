/*
 * Draws a darkened overlay over the whole view except a cutout. Each onDraw rebuilds cutoutPath
 * from the view's current left/top/right/bottom. Below API 21 the cutout is one rectangle;
 * otherwise it is a rounded rectangle plus an oval. The same bounds are filled with fillPaint and
 * the path is stroked with borderPaint. The canvas is then clipped to the inverted path, so the
 * final translucent black fill lands only outside the shapes.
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

class FocusCameraFaceView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Divisors of the view's width (left/right) and height (top/bottom) that give the oval's inset
     * from each edge; the top and bottom ones are Double, which is why those coordinates need
     * toFloat().
     */
    private val faceOvalLeftRatio = 1.3F
    private val faceOvalTopRatio = 1.7
    private val faceOvalRightRatio = 1.3F
    private val faceOvalBottomRatio = 1.25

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

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        cutoutPath.reset()
        // The float-bounds addRoundRect and drawRoundRect overloads exist only from API 21, so
        // older devices get a plain rectangle; for width 1000 and height 2000 from origin this
        // gives insets of 50 on each side, top about 563 and bottom about 1577.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cutoutPath.addRect(
                left + ((right - left) / 20f),
                (top + (bottom - top) / 3.55).toFloat(),
                right - ((right - left) / 20f),
                (bottom - (bottom - top) / 4.73).toFloat(),
                Path.Direction.CW
            )
        } else {
            cutoutPath.addRoundRect(
                left + ((right - left) / 1.4f),
                (top + (bottom - top) / 1.25).toFloat(),
                right - ((right - left) / 1.4f),
                (bottom - (bottom - top) / 2.75).toFloat(),
                20f,
                20f,
                Path.Direction.CW
            )
            cutoutPath.addOval(
                left + ((right - left) / faceOvalLeftRatio),
                (top + (bottom - top) / faceOvalTopRatio).toFloat(),
                right - ((right - left) / faceOvalRightRatio),
                (bottom - (bottom - top) / faceOvalBottomRatio).toFloat(),
                Path.Direction.CW
            )
        }
        // Inverse even-odd makes the path cover everything outside its shapes, plus any area where
        // two shapes overlap; it must be set before the clipPath call below.
        cutoutPath.fillType = Path.FillType.INVERSE_EVEN_ODD
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fillPaint?.let {
                canvas.drawRect(
                    left + ((right - left) / 20f),
                    (top + (bottom - top) / 3.55).toFloat(),
                    right - ((right - left) / 20f),
                    (bottom - (bottom - top) / 4.73).toFloat(),
                    it
                )
            }
        } else {
            fillPaint?.let {
                canvas.drawRoundRect(
                    left + ((right - left) / 1.4f),
                    (top + (bottom - top) / 1.25).toFloat(),
                    right - ((right - left) / 1.4f),
                    (bottom - (bottom - top) / 2.75).toFloat(),
                    20f,
                    20f,
                    it
                )
            }
            fillPaint?.let {
                // the oval circle is drawn here
                canvas.drawOval(
                    left + ((right - left) / faceOvalLeftRatio),
                    (top + (bottom - top) / faceOvalTopRatio).toFloat(),
                    right - ((right - left) / faceOvalRightRatio),
                    (bottom - (bottom - top) / faceOvalBottomRatio).toFloat(),
                    it
                )
            }
        }

        borderPaint?.let {
            canvas.drawPath(cutoutPath, it)
        }
        // Clipping comes after the border stroke so the stroke itself is not clipped; drawColor
        // then paints the translucent black only inside the clip, leaving the cutout uncovered.
        canvas.clipPath(cutoutPath)
        canvas.drawColor(Color.parseColor("#ae000000"))
    }

    companion object
}
