package sun.subaux.im;

/**
 * Byte-order helpers of the IM frame header: every number on the wire is little-endian
 * (low byte first), e.g. the magic 1097745780 goes out as 74 45 6E 41.
 */
public class ParseTxtFromFile {

    /**
     * An int as 4 little-endian bytes. A short argument widens to int, so a short is also
     * written as 4 bytes (its sign fills the upper two).
     */
    public static byte[] toLH(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /** The first 2 bytes, little-endian, as a (signed) short. */
    public static short lBytesToShort(byte[] b) {
        return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
    }

    /** The first 4 bytes, little-endian, as an int. */
    public static int lBytesToInt(byte[] b) {
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }
}
