package sun.socketlib.entity.basemsg;

/**
 * Something the connection can send: pack() gives the bytes that go on the wire as they are.
 */
public interface ISender {
    byte[] pack();
}
