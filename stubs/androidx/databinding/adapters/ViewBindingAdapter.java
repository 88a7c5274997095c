package androidx.databinding.adapters;

import android.view.View;

/**
 * Stand-in for the databinding-adapters library's ViewBindingAdapter (its AAR is not served on
 * Maven Central): the android:paddingTop setter that TsFragmentWorkspaceBindingImpl calls.
 */
public class ViewBindingAdapter {
    private ViewBindingAdapter() {
    }

    /** Changes only the top padding, in pixels. */
    public static void setPaddingTop(View view, int paddingTop) {
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
    }
}
