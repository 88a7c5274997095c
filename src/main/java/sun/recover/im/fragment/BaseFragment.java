/*
 * Base fragment that gives subclasses a no-op click handler and a helper that shows an empty-state
 * panel.
 */
package sun.recover.im.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.transsion.imwav.R;

public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    /**
     * The view v must contain null_l and null_tips; the panel is made visible with the given text
     * and colour and is never hidden here.
     */
    public void showFailurView(View v, String tips, int color) {
        v.findViewById(R.id.null_l).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.null_tips)).setText(tips);
        ((TextView) v.findViewById(R.id.null_tips)).setTextColor(color);
    }
}
