/*
 * Builds a new default rationale dialog for each request, prefilled with the library's title,
 * confirm and cancel strings resolved from the given context.
 */
package com.obravex.permission.rationale;

import android.content.Context;

import com.obravex.permission.R;

/**
 * 默认 RationaleViewFactory
 */
public class DefaultRationaleViewFactory implements RationaleViewFactory {

    @Override
    public RationaleView newRationView(Context context) {
        DefaultRationaleView view = new DefaultRationaleView();
        view.setTitle(context.getString(R.string.permission_title));
        view.setConfirmText(context.getString(R.string.permission_confirm));
        view.setCancelText(context.getString(R.string.permission_cancel));
        return view;
    }
}
