package sun.recover.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The screens' top bar: back, the right-hand actions and the main screen's icons. */
@RunWith(AppTestRunner.class)
public class GeneralTopViewTest {

    @Test
    public void backFinishesTheScreenUntilTheScreenTakesItAndTheRightSideSwaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralTopView topView = new GeneralTopView(activity);
        activity.setContentView(topView);

        topView.setTitle("Files");
        assertEquals("Files", ((android.widget.TextView) topView.findViewById(R.id.centerTv)).getText().toString());
        assertEquals(View.GONE, topView.getRightBt().getVisibility());
        int[] sent = {0};
        topView.setRightBtClick(v -> sent[0]++);
        assertEquals(View.VISIBLE, topView.getRightBt().getVisibility());
        topView.getRightBt().performClick();
        assertEquals(1, sent[0]);

        topView.showMainRightLayout();
        assertTrue(topView.getVideoImg().isShown());
        assertFalse(topView.getRightBt().isShown());

        topView.getLeftIv().performClick();
        assertTrue(activity.isFinishing());
    }
}
