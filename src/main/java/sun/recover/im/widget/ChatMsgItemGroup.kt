/*
 * A RelativeLayout that, while its intercept flag is set, takes every touch gesture away from its
 * children. Each addView first gives this group its own weighted LinearLayout params.
 */
package sun.recover.im.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

class ChatMsgItemGroup(context: Context) : RelativeLayout(context) {
    private var intercept = false
    /**
     * The default is false, so calling setIntercept() with no argument gives touches back to the
     * children.
     */
    fun setIntercept(_intercept: Boolean = false) {
        intercept = _intercept
    }

    override fun addView(child: View?) {
        var paramsLi = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        paramsLi.weight = 1.0f
        // These params are set on this group, not on the child.
        layoutParams = paramsLi
        super.addView(child)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return intercept
    }
}
