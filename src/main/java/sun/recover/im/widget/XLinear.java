/*
 * LinearLayout that fills itself with the left_slide layout on construction. The shorter
 * constructors chain into the three-argument one, so code creation and XML inflation both end in
 * the same inflate call.
 */
package sun.recover.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.imwav.R;

public class XLinear extends LinearLayout {
    public XLinear(@NonNull Context context) {
        this(context, null);
    }

    public XLinear(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLinear(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.left_slide, this);
    }
}
