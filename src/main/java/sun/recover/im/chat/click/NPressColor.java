/*
 * Touch listener that tints a view with the press colour on ACTION_DOWN and restores the normal
 * colour on ACTION_UP or ACTION_CANCEL. The no-argument form uses white and a light grey.
 */
package sun.recover.im.chat.click;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class NPressColor implements View.OnTouchListener {
    private int normalColor ;
    private int pressColor ;

    public NPressColor() {
        normalColor = Color.parseColor("#ffffff");
        pressColor = Color.parseColor("#f5f5f5");
    }

    public NPressColor(int normalColor, int pressColor) {
        this.normalColor = normalColor;
        this.pressColor = pressColor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                      v.setBackgroundColor(pressColor);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(normalColor);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(normalColor);
        }
        // Returning false lets the view's own click and long-click handling still receive the same
        // events.
        return false;

    }
}
