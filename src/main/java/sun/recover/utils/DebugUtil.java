package sun.recover.utils;

import com.transsion.tslog.LogUtils;

public class DebugUtil {

    /** Logs a received frame header in hex. */
    public static void debugPackage(byte[] header) {
        LogUtils.d("DebugUtil", "package header: " + DataFormatUtil.bytesToHexString(header));
    }
}
