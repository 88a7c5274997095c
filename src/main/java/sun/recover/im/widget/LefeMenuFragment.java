/*
 * A FrameLayout whose constructors chain to the three-argument form, which inflates the lefe_menu
 * layout into this frame and adds no other behaviour.
 */
package sun.recover.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.imwav.R;

public class LefeMenuFragment extends FrameLayout {
    public LefeMenuFragment(@NonNull  Context context) {
        this(context, null);
    }

    public LefeMenuFragment(@NonNull  Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LefeMenuFragment(@NonNull  Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated layout as a child of the frame itself.
        LayoutInflater.from(context).inflate(R.layout.lefe_menu, this);
    }
}
