/*
 * Covers the whole view with a red grid of filled bars 2 pixels thick, repeating every 6 pixels
 * both across and down, drawn on each onDraw.
 */
package com.example.smart119.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class LidarCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.FILL
    }

    private val lineWidth = 2f // 선 두께
    private val gap = 4f // 선 간격

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        // 세로선 그리기
        var x = 0f
        // The step is lineWidth + gap = 6, so a 100-pixel-wide view gets 17 bars at x = 0, 6, …,
        // 96. A bar that starts less than 2 pixels from the edge is cut off by the canvas bounds.
        while (x < viewWidth) {
            canvas.drawRect(x, 0f, x + lineWidth, viewHeight, paint)
            x += lineWidth + gap
        }

        // 가로선 그리기
        var y = 0f
        while (y < viewHeight) {
            canvas.drawRect(0f, y, viewWidth, y + lineWidth, paint)
            y += lineWidth + gap
        }
    }
}
