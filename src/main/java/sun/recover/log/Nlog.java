/*
 * Static debug logging helpers that pass a message's toString to LogUtils.d under a tag chosen by
 * the method. The tag is the class name, a fixed http or IM server tag, a caller-supplied class or
 * object, or a type label. Every method except show2 returns silently when the message is null;
 * show2 prints to standard output instead.
 */
package sun.recover.log;

import com.transsion.tslog.LogUtils;

public class Nlog {
    public static void show(Object showMsg) {
        if (showMsg == null)
            return;
        LogUtils.d(Nlog.class.getName() + ":", showMsg.toString());
    }

    public static void showHttp(Object showMsg) {
        if (showMsg == null)
            return;
        LogUtils.d("Http_tag:", showMsg.toString());
    }

    public static void showImServer(Object showMsg) {
        if (showMsg == null)
            return;
        LogUtils.d("Imserver_tag:", showMsg.toString());
    }

    public static void show(Class cls, Object showMsg) {
        if (showMsg == null)
            return;
        LogUtils.d(cls.getName() + ":", showMsg.toString());
    }

    public static void show(Object tag, Object showMsg) {
        if (showMsg == null)
            return;
        LogUtils.d(tag.toString() + ":", showMsg.toString());
    }

    public static void show2(Object showMsg) {
        System.out.println(showMsg.toString());
    }

    public static void nshow(int type, final Object showMsg) {
        if (showMsg == null)
            return;
        // The label is prefixed to the simple class name, so type 1 gives its label followed by
        // Nlog and a colon. Cases 4 and 5 reuse the label of case 0, and any other number gets the
        // fallback label.
        String typeName = getTypeString(type);
        LogUtils.d(typeName + Nlog.class.getSimpleName() + ":", showMsg.toString());
    }

    public static String getTypeString(int type) {
        switch (type) {
            case 0:
                return "群聊---";
            case 1:
                return "私聊---";
            case 2:
                return "數據庫---";
            case 3:
                return "網絡---";
            case 4:
            case 5:
                return "群聊---";
            default:
                return "未知------";
        }
    }
}
