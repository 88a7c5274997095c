/*
 * Contract for supplying rationale prompts: the factory builds a view from a context, and the view
 * takes a message and confirm and cancel listeners before showView displays it on an activity.
 */
package com.obravex.permission.rationale;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/***
 * 解释View创建工厂
 */
public interface RationaleViewFactory {

    public RationaleView newRationView(Context context);

    public interface RationaleView {

        public RationaleView setBodyMessage(String message);

        public RationaleView setListener(View.OnClickListener confirmListener, View.OnClickListener cancelListener);

        public void showView(FragmentActivity activity);

    }

}
