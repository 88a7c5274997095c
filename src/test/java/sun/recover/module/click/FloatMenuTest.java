package sun.recover.module.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transsion.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The chat message's long-press menu: one row per item, a tap closes it and names the row. */
@RunWith(AppTestRunner.class)
public class FloatMenuTest {

    @Test
    public void aTappedRowClosesTheMenuAndReportsItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatMenu menu = new FloatMenu(activity);
        menu.items("Copy", "Delete", "Forward");
        menu.show(new Point(40, 80));
        assertTrue(menu.isShowing());
        int[] picked = {-1};
        menu.setOnItemClickListener((view, position) -> picked[0] = position);

        ViewGroup rows = (ViewGroup) menu.getContentView();
        assertEquals(3, rows.getChildCount());
        TextView delete = (TextView) rows.getChildAt(1);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();

        assertEquals(1, picked[0]);
        assertFalse(menu.isShowing());
    }
}
