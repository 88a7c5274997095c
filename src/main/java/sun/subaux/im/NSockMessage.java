/*
 * Callbacks for incoming bytes, outgoing messages, reconnecting and socket failure.
 */
package sun.subaux.im;

public interface NSockMessage {
    void nreceiveMessage(byte[] command);
    void sendMessage(Object bab, int commandCode);
    void reConnect();
    void socketOut();
}
