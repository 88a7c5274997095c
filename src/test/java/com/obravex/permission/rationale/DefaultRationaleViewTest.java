/*
 * Shows the default rationale view in a plain FragmentActivity under Robolectric and checks both
 * its texts and its two buttons. The show helper builds the view through
 * DefaultRationaleViewFactory and wires the two listeners to count confirms and cancels. It then
 * shows the view and drains the main looper so the dialog fragment is attached before its view is
 * read. Each test clicks one button and drains the looper again. It then expects exactly one
 * counter to have moved and the fragment tagged "rationale_view" to be gone.
 */
package com.obravex.permission.rationale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obravex.permission.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.transsion.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DefaultRationaleViewTest {
    private FragmentActivity activity;
    /**
     * Call counts for the two listeners. JUnit makes a new instance for each test method, so both
     * start at zero in every test.
     */
    private int confirmed;
    private int cancelled;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private View show(String message) {
        RationaleViewFactory.RationaleView view = new DefaultRationaleViewFactory().newRationView(activity);
        view.setBodyMessage(message).setListener(v -> confirmed++, v -> cancelled++);
        view.showView(activity);
        // Without this idle the fragment transaction is still pending, so shown() would return
        // null and requireView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return shown().requireView();
    }

    private DialogFragment shown() {
        // This is null once the dialog is dismissed, which is how the tests prove that a click
        // closes it.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rationale_view");
    }

    @Test
    public void rationaleShowsTheMessageAndConfirmCallsTheConfirmListener() {
        View root = show("The camera is needed to scan a code");

        assertEquals("Permission needed", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals("The camera is needed to scan a code", ((TextView) root.findViewById(R.id.message)).getText().toString());
        TextView confirm = root.findViewById(R.id.btn_positive);
        assertEquals("OK", confirm.getText().toString());
        assertEquals("Cancel", ((TextView) root.findViewById(R.id.btn_negative)).getText().toString());

        confirm.performClick();
        // Dismissal is posted as a fragment transaction, so the looper must run before shown() can
        // report null.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, confirmed);
        assertEquals(0, cancelled);
        assertNull(shown());
    }

    @Test
    public void anEmptyMessageIsHiddenAndCancelCallsOnlyTheCancelListener() {
        View root = show("");

        // An empty body message is expected to collapse the message view to GONE rather than leave
        // a blank line.
        assertEquals(View.GONE, root.findViewById(R.id.message).getVisibility());
        root.findViewById(R.id.btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, confirmed);
        assertEquals(1, cancelled);
        assertNull(shown());
    }
}
