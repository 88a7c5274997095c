/*
 * LinearLayout that fills itself with the frg_me layout on construction. The one- and two-argument
 * constructors chain down to the three-argument one, so every creation path, including XML
 * inflation, runs the inflate call.
 */
package sun.recover.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.imwav.R;

public class RightLin extends LinearLayout {
    public RightLin(@NonNull Context context) {
        this(context, null);
    }

    public RightLin(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightLin(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.frg_me, this);
    }
}
