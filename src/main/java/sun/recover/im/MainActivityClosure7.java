/*
 * A Runnable that shows a refresh event's content on the text view that MainActivity.access$400
 * returns. It hides the view for a zero count and caps large counts at "99+".
 */
package sun.recover.im;

import android.view.View;

import sun.recover.bean.EventBean;

class MainActivityClosure7 implements Runnable {
    final EventBean.RefreshEvent event;
    final MainActivity activity;

    MainActivityClosure7(MainActivity activity, EventBean.RefreshEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        int i = 0;
        try {
            // If the content is not a number, i stays 0 and the view is hidden. For example "150"
            // shows "99+", "7" shows "7", and a negative value such as "-3" goes to the else
            // branch and is shown as is.
            i = Integer.valueOf(event.getContent());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (i == 0) {
            MainActivity.access$400(activity).setVisibility(View.GONE);
        } else {
            if (i > 99){
                MainActivity.access$400(activity).setText("99+");
            }else {
                MainActivity.access$400(activity).setText(event.getContent());
            }

            MainActivity.access$400(activity).setVisibility(View.VISIBLE);
        }

    }
}
