/*
 * Click listener that opens MapClickView for the location bean it holds, launched from the
 * application-wide context SunApp.sunApp.
 */
package sun.subaux.baidu;

import android.view.View;

import sun.recover.im.SunApp;
import sun.recover.im.chat.BeanMap;
import sun.recover.log.Nlog;
import sun.recover.utils.ActJumpUtils;

public class MapClickImf implements View.OnClickListener {
    BeanMap beanMap;

    public MapClickImf(BeanMap beanMap) {
        this.beanMap = beanMap;
    }

    @Override
    public void onClick(View v) {
        Nlog.show("---MapClickImf----");
        ActJumpUtils.nextAct(SunApp.sunApp, MapClickView.class, beanMap);
    }
}
