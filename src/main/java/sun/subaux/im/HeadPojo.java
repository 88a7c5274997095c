/*
 * Holds the fields of a fixed-size message header and converts between them and bytes. getHeadPojo
 * parses a received buffer by fixed offsets: flags at 0..3, two ints at 4 and 8, a 37-byte text id
 * at 12, two shorts at 49 and 51, and two ints at 53 and 57. getHeadInfo builds the 67-byte
 * outgoing header that getHeartBeta and LoginPojo.getLoginHeadInfo use. setHead derives a new
 * header from a parsed one, and numeric fields go through ParseTxtFromFile's byte converters while
 * the text id goes through ByteToString.
 */
package sun.subaux.im;

import android.util.Log;

import sun.subaux.oknet.util.LogUtils;

public class HeadPojo {
    private byte ucMark;
    private byte ucVer;
    private byte ucFormat;
    private byte ucStatus;
    private int uiSenderID;
    private int uiRecverID;
    /**
     * Kept as text; in the byte layout it is the 37-byte region at offset 12, cut at its first
     * zero byte by ByteToString.
     */
    private String uiMsgID;
    private short ucCmdID;
    /**
     * Body length after the header; getLoginHeadInfo sets it to its body size before serializing,
     * and setHead resets it to 0.
     */
    private short usLength;
    private int uiTimeStamp;
    private int uiReserved;

    public HeadPojo() {

    }

    public void setUcMark(byte ucMark) {
        this.ucMark = ucMark;
    }

    public void setUcVer(byte ucVer) {
        this.ucVer = ucVer;
    }

    public void setUcFormat(byte ucFormat) {
        this.ucFormat = ucFormat;
    }

    public void setUcStatus(byte ucStatus) {
        this.ucStatus = ucStatus;
    }

    public void setUiSenderID(int uiSenderID) {
        this.uiSenderID = uiSenderID;
    }

    public void setUiRecverID(int uiRecverID) {
        this.uiRecverID = uiRecverID;
    }

    public void setUiMsgID(String uiMsgID) {
        this.uiMsgID = uiMsgID;
    }

    public void setUcCmdID(short ucCmdID) {
        this.ucCmdID = ucCmdID;
    }

    public void setUsLength(short usLength) {
        this.usLength = usLength;
    }

    public void setUiTimeStamp(int uiTimeStamp) {
        this.uiTimeStamp = uiTimeStamp;
    }

    public void setUiReserved(int uiReserved) {
        this.uiReserved = uiReserved;
    }

    public byte getUcMark() {
        return ucMark;
    }

    public byte getUcVer() {
        return ucVer;
    }

    public byte getUcFormat() {
        return ucFormat;
    }

    public byte getUcStatus() {
        return ucStatus;
    }

    public int getUiSenderID() {
        return uiSenderID;
    }

    public int getUiRecverID() {
        return uiRecverID;
    }

    public String getUiMsgID() {
        return uiMsgID;
    }

    public short getUcCmdID() {
        return ucCmdID;
    }

    public short getUsLength() {
        return usLength;
    }

    public int getUiTimeStamp() {
        return uiTimeStamp;
    }

    public int getUiReserved() {
        return uiReserved;
    }

    /**
     * Sets command id 21 and length 0 on a fresh header and serializes it, so the heartbeat is the
     * bare 67-byte header. The sender id, version and message id are set and logged but do not
     * reach the returned bytes. A null userid throws NullPointerException when unboxed.
     */
    public static byte[] getHeartBeta(Integer userid) { //返回67个字节的数据
        HeadPojo headPojo = new HeadPojo();
        headPojo.setUiSenderID(userid);
        headPojo.setUcVer((byte) 12);
        headPojo.setUiMsgID(TimeUtils.getCurrentTimeAndRandom());
        headPojo.setUcCmdID((short) 21);
        headPojo.setUiReserved(0);
        headPojo.setUsLength((short) 0);
        Log.i("HeadPojo","MessageService 发送心跳的- 头信息："+headPojo.toString());
        return getHeadInfo(headPojo);
    }

    /**
     * Reads fields at fixed offsets, so headBytes must hold at least 61 bytes or arraycopy throws.
     * The flag bo is not read.
     */
    public static HeadPojo getHeadPojo(byte[] headBytes,boolean bo) { //解析包头
        HeadPojo po = new HeadPojo();
        po.setUcMark(headBytes[0]);
        po.setUcVer(headBytes[1]);
        po.setUcFormat(headBytes[2]);
        po.setUcStatus(headBytes[3]);
        byte[] SenderID = new byte[4];
        System.arraycopy(headBytes, 4, SenderID, 0, 4);
        // Bytes 4..7 hold the sender and bytes 8..11 hold the receiver, and each is converted to
        // int by ParseTxtFromFile.lBytesToInt.
        po.setUiSenderID(ParseTxtFromFile.lBytesToInt(SenderID));

        byte[] RecverID = new byte[4];
        System.arraycopy(headBytes, 8, RecverID, 0, 4);
        po.setUiRecverID(ParseTxtFromFile.lBytesToInt(RecverID));

        // The message id spans offsets 12..48, and 12 + 37 = 49 is where the command id starts.
        byte[] MsgID = new byte[37];
        System.arraycopy(headBytes, 12, MsgID, 0, 37);
        for (int j = 0; j < 37; j++) {
            MsgID[j] = headBytes[j + 12];
        }
        po.setUiMsgID(ByteToString(MsgID));

        byte[] CmdID = new byte[2];
        System.arraycopy(headBytes, 49, CmdID, 0, 2);
        po.setUcCmdID(ParseTxtFromFile.lBytesToShort(CmdID));

        byte[] Length = new byte[2];
        System.arraycopy(headBytes, 51, Length, 0, 2);
        po.setUsLength(ParseTxtFromFile.lBytesToShort(Length));

        byte[] TimeStamp = new byte[4];
        System.arraycopy(headBytes, 53, TimeStamp, 0, 4);
        // The timestamp at 53..56 and the reserved field at 57..60 end the parsed region at offset
        // 61; bytes from 61 onward are not read here.
        po.setUiTimeStamp(ParseTxtFromFile.lBytesToInt(TimeStamp));

        byte[] Reserved = new byte[4];
        System.arraycopy(headBytes, 57, Reserved, 0, 4);
        po.setUiReserved(ParseTxtFromFile.lBytesToInt(Reserved));
        java.lang.String mg = "解析包头信息： ";
        int le = headBytes.length;
        LogUtils.i(mg, "getHeadPojo: " + le + "   " + po.toString());
        return po;
    }

    /**
     * Always returns 67 bytes. Only the command id and length are written, at offsets 49 and 51,
     * where getHeadPojo reads them; the other bytes stay zero.
     */
    public static byte[] getHeadInfo(HeadPojo head) { //生成包头
        byte[] bb = new byte[67];
        byte[] cc = new byte[57];
        System.arraycopy(cc, 0, bb, 0, 57);
        System.arraycopy(cc, 0, bb, 57, 4);
        // toLH output is copied as 4 bytes at 49, then the length overwrites from 51, so the
        // command id keeps only bytes 49..50. Reordering these two copies changes the result.
        System.arraycopy(ParseTxtFromFile.toLH(head.getUcCmdID()), 0, bb, 49, 4);
        // Copying 4 bytes at 51 writes offsets 51..54, so the last two bytes of the length's toLH
        // output fall where getHeadPojo reads the timestamp (53..56).
        System.arraycopy(ParseTxtFromFile.toLH(head.getUsLength()), 0, bb, 51, 4);
        byte[] dd = new byte[2];
        System.arraycopy(dd, 0, bb, 65, 2);
        return bb;
    }

    public static String ByteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] != '\0') {
                char c = (char) bytes[i];
                sb.append(c);
            } else {
                break;
            }
        }
        String result = sb.toString();
        return result;
    }

    @Override
    public String toString() {
        return "HeadPojo{" +
                "ucMark=" + ucMark +
                ", ucVer=" + ucVer +
                ", ucFormat=" + ucFormat +
                ", ucStatus=" + ucStatus +
                ", uiSenderID=" + uiSenderID +
                ", uiRecverID=" + uiRecverID +
                ", uiMsgID=" + uiMsgID +
                ", ucCmdID=" + ucCmdID +
                ", usLength=" + usLength +
                ", uiTimeStamp=" + uiTimeStamp +
                ", uiReserved=" + uiReserved +
                '}';
    }

    /**
     * Copies the first 67 bytes before parsing, so headBytes shorter than 67 throws even though
     * parsing reads only 61.
     */
    public static HeadPojo getHeadPojo(byte[] headBytes) { //返回包头信息
        byte[] headInfo = new byte[57 + 10];
        // 1+1+1+1+4+4+37=49
        // 49+2+2+4+4=61

        System.arraycopy(headBytes, 0, headInfo, 0, 57 + 10);
        HeadPojo p = HeadPojo.getHeadPojo(headInfo,false);
        return p;
    }
    /**
     * Builds a new header from p with sender and receiver swapped, length forced to 0 and reserved
     * left at its default 0; every other field is copied unchanged. For example, p from 5 to 9
     * gives a header from 9 to 5.
     */
    public static HeadPojo setHead(HeadPojo p){
        HeadPojo headpojo = new HeadPojo();
        headpojo.setUcStatus(p.getUcStatus());
        headpojo.setUsLength((short) 0);
        headpojo.setUiMsgID(p.getUiMsgID());
        headpojo.setUiTimeStamp(p.getUiTimeStamp());
        headpojo.setUcVer(p.getUcVer());
        headpojo.setUcCmdID((short) p.getUcCmdID());
        headpojo.setUiSenderID(p.getUiRecverID());
        headpojo.setUiRecverID(p.getUiSenderID());
        headpojo.setUcFormat(p.getUcFormat());
        headpojo.setUcMark(p.getUcMark());
        return headpojo;
    }
}
