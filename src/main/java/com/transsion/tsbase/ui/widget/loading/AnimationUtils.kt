package com.transsion.tsbase.ui.widget.loading

import android.animation.ValueAnimator

/**
 * Starts an animator unless it runs already, and stops it.
 */
object AnimationUtils {
    @JvmStatic
    fun start(animator: ValueAnimator?) {
        if (animator != null && !animator.isRunning) {
            animator.start()
        }
    }

    @JvmStatic
    fun stop(animator: ValueAnimator?) {
        animator?.cancel()
    }
}
