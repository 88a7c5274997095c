/*
 * Operations of the TCP client: connecting, reconnecting, sending, receiving and teardown.
 */
package sun.subaux.im.tcp;

public interface TcpInterface {

    void startConnection();

    void send(byte[] head, byte[] body);

   void receive(short cmd, byte[] data);

    void close();
    void reConnection();

    void destory();

}
