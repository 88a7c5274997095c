/*
 * Builds the 10-byte frame header for a command: a fixed 4-byte marker at offset 0, the command at
 * offset 4 and the sequence number at offset 6, each converted by ParseTxtFromFile.toLH.
 */
package sun.subaux.im.msg;

import sun.subaux.im.ParseTxtFromFile;

public class ImHead {
    public static synchronized byte[] getHeadMessageBytes(short cmd, short sn) {
        byte[] sendBuffer = new byte[10];
        // 包头标识
        byte[] headBytes = ParseTxtFromFile.toLH(1097745780);
        System.arraycopy(headBytes, 0, sendBuffer, 0, headBytes.length);
        byte[] cmdBytes = ParseTxtFromFile.toLH(cmd);
        System.arraycopy(cmdBytes, 0, sendBuffer, 4, cmdBytes.length);
        byte[] snBytes = ParseTxtFromFile.toLH(sn);
        System.arraycopy(snBytes, 0, sendBuffer, 6, snBytes.length);
        return sendBuffer;
    }
}
