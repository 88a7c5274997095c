package sun.socketlib.connection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sun.socketlib.entity.OriginReadData;

/**
 * Cuts the byte stream into frames: a 10-byte header whose bytes 6..7 are the body length
 * (little-endian, unsigned), then that many body bytes. Bytes of a frame that is not whole yet
 * are kept until the rest arrives, and one read may hold several frames.
 */
class FrameDecoder {
    static final int HEADER_LENGTH = 10;

    private byte[] buffer = new byte[4096];
    private int size;

    List<OriginReadData> feed(byte[] data, int offset, int length) {
        if (size + length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, size + length));
        }
        System.arraycopy(data, offset, buffer, size, length);
        size += length;

        List<OriginReadData> frames = new ArrayList<>();
        int start = 0;
        while (size - start >= HEADER_LENGTH) {
            int bodyLength = (buffer[start + 6] & 0xFF) | (buffer[start + 7] & 0xFF) << 8;
            if (size - start < HEADER_LENGTH + bodyLength) break;
            OriginReadData frame = new OriginReadData();
            frame.setHeaderData(Arrays.copyOfRange(buffer, start, start + HEADER_LENGTH));
            frame.setBodyData(Arrays.copyOfRange(buffer, start + HEADER_LENGTH, start + HEADER_LENGTH + bodyLength));
            frames.add(frame);
            start += HEADER_LENGTH + bodyLength;
        }
        if (start > 0) {
            System.arraycopy(buffer, start, buffer, 0, size - start);
            size -= start;
        }
        return frames;
    }
}
