package sun.socketlib.entity;

import java.nio.charset.StandardCharsets;

/**
 * One frame read from the server: its 10-byte header and its body (empty when the header's body
 * length is 0).
 */
public class OriginReadData {
    private byte[] headerData;
    private byte[] bodyData;

    public byte[] getHeaderData() {
        return headerData;
    }

    public void setHeaderData(byte[] headerData) {
        this.headerData = headerData;
    }

    public byte[] getBodyData() {
        return bodyData;
    }

    public void setBodyData(byte[] bodyData) {
        this.bodyData = bodyData;
    }

    /** The body as UTF-8 text; "" when there is no body. */
    public String getBodyString() {
        return bodyData == null ? "" : new String(bodyData, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        StringBuilder hex = new StringBuilder();
        if (headerData != null) {
            for (byte b : headerData) hex.append(String.format("%02x", b & 0xFF));
        }
        return "OriginReadData{header=" + hex + ", bodyLength=" + (bodyData == null ? 0 : bodyData.length) + "}";
    }
}
