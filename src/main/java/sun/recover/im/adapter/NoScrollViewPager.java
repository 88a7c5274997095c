/*
 * A ViewPager whose swipe paging can be turned off with setNoScroll. When it is off, the pager
 * neither intercepts nor handles touch events, so touches reach child views and the page cannot be
 * dragged. Pages can still be changed from code, and both setCurrentItem overloads jump without
 * the smooth animation.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 *禁止左右滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);

    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False by default, so the pager swipes like a normal ViewPager until setNoScroll(true) is
     * called.
     */
    private boolean noScroll = false;
    //true 禁止左右滑动   false 开启左右滑动
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)return false; else
            return super.onInterceptTouchEvent(ev);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

}
