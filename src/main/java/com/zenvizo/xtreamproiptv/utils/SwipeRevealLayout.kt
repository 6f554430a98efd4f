package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * A row that can be dragged sideways to reveal what lies under it: the last child is the main
 * view, the first child the secondary view (e.g. delete/edit actions) kept at the end edge. The
 * main view can be dragged towards the start by up to the secondary view's width and settles
 * open or closed on release.
 */
class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val mainView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    private val secondaryView: View? get() = if (childCount > 1) getChildAt(0) else null

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child === mainView && secondaryView != null

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(-(secondaryView?.width ?: 0), 0)

        override fun getViewHorizontalDragRange(child: View): Int = secondaryView?.width ?: 0

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val range = secondaryView?.width ?: 0
            val open = xvel < 0 || (xvel == 0f && -releasedChild.left > range / 2)
            dragHelper.settleCapturedViewAt(if (open) -range else 0, 0)
            ViewCompat.postInvalidateOnAnimation(this@SwipeRevealLayout)
        }
    })

    val isOpened: Boolean get() = (mainView?.left ?: 0) < 0

    fun open(animation: Boolean) = moveTo(-(secondaryView?.width ?: 0), animation)

    fun close(animation: Boolean) = moveTo(0, animation)

    private fun moveTo(left: Int, animation: Boolean) {
        val main = mainView ?: return
        if (animation && dragHelper.smoothSlideViewTo(main, left, main.top)) {
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            main.offsetLeftAndRight(left - main.left)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val offset = mainView?.left ?: 0
        super.onLayout(changed, left, top, right, bottom)
        secondaryView?.let { it.layout(width - it.measuredWidth, it.top, width, it.bottom) }
        if (offset != 0) mainView?.offsetLeftAndRight(offset)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }
}
