/*
 * Shows a chat image, preferring the remote txUrl and using localUrl only when txUrl is null, each
 * through its own MyGlide display method.
 */
package sun.recover.im.chat.manager;

import android.widget.ImageView;

import sun.recover.im.SunApp;
import sun.subaux.glide.MyGlide;

public class MsgTools {
    /**
     * 显示图片
     */
    public static void loadImg(ImageView imageView, String txUrl, String localUrl) {
        if (txUrl != null)
            MyGlide.displayImageToTxChat(SunApp.sunApp, imageView, txUrl);
        else
            MyGlide.displayImageToChat(SunApp.sunApp, imageView, localUrl);
    }
}
