package cc.shinichi.library.tool.ui;

import android.content.Context;

/**
 * Stand-in for BigImageViewPager's PhoneUtil (the library is not served by Maven Central):
 * the dp-to-pixel conversion its callers use.
 */
public class PhoneUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
