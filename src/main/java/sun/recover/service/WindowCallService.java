package sun.recover.service;

import com.transsion.imwav.R;

import sun.recover.im.SunApp;

/**
 * Overlay shown while a call runs outside its screen (ServiceHandler.startWindowCallService):
 * a small draggable "in call" window; a click closes it, as the voice overlay does.
 */
public class WindowCallService extends WindowService {

    public WindowCallService() {
        super(180, 240, 700, 100);
    }

    @Override
    public void floatWindowClick() {
        ServiceHandler.me().stopWindowCallService(SunApp.sunApp);
    }

    @Override
    public int layoutId() {
        return R.layout.window_call_service;
    }
}
