/*
 * Keeps one process-wide TCP connection to the backend server and turns its byte stream into
 * framed messages. read loops for the life of a connection: it calls connect when there is no
 * connected socket, reads a 10-byte header, takes the body length from it, reads exactly that many
 * body bytes through internalRead, and hands header and body to ServerRxMsg. write sends raw bytes
 * on the current socket. connect and close, both synchronized on the singleton, replace and shut
 * the shared socket.
 */
package sun.recover.backservice;

import com.transsion.imwav.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import sun.recover.im.SunApp;
import sun.recover.manager.USerUtils;
import sun.socketlib.entity.OriginReadData;
import sun.socketlib.utils.LogUtil;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.tcp.TcpMsgHandler;

public class BackendSocket {
    /**
     * Shared by the reader thread and writers; volatile so a socket set by connect on one thread
     * is seen by read and write on others.
     */
    private volatile Socket sock = null;

    private static BackendSocket instance = new BackendSocket();

    private BackendSocket(){

    }

    public static BackendSocket me(){
        return instance;
    }

    /**
     * Drops the current socket, opens a new one and, only if that succeeds, logs in again with the
     * stored user name and password.
     */
    public void reconnect(){
        close();
        if(connect()){
            TcpMsgHandler.login(SunApp.sunApp, USerUtils.getLoginName(), USerUtils.getLoginPass(),
                    true, false, SunApp.getResourceString(R.string.tcp_backend_login));
        }
    }


    /**
     * Closes any previous socket first, then blocks in Socket.connect; a refused or failed
     * connection throws, is logged, and yields false, so callers such as startSocket decide when
     * to retry.
     */
    public synchronized boolean connect(){
        try{
            close();
            sock = new Socket();
            while (!sock.isConnected()) {
                sock.connect(new InetSocketAddress("im-server.example", 8851));
                if (!sock.isConnected()) {
                    LogUtil.e("BackendSocket::read 连接服务器失败, 休眠5秒钟后将重连");
                    Thread.sleep(5000);
                }
            }

            return sock.isConnected();
        }catch (Exception e){
            LogUtil.e("BackendSocket::connect 连接服务器出现异常, 重新连接");
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * isConnected stays true after a socket is closed, so the isClosed check is what makes this
     * false once close has run.
     */
    public boolean isOk(){
        return (sock!=null && sock.isConnected() && !sock.isClosed());
    }

    /**
     * Runs until an I/O or other error, which is logged and closes the socket; the method then
     * returns normally instead of rethrowing, leaving the caller to start the next connection.
     */
    public void read() throws Exception{
        try{
            while (true){
                if((sock == null || sock!=null && !sock.isConnected())){
                    if(!connect()){
                        LogUtil.e("BackendSocket::read 连接服务器失败, 休眠2秒钟后将重连");
                        Thread.sleep(2*1000);
                    }
                    continue;
                }

                OriginReadData originReadData = new OriginReadData();

                // 10-byte header, body length is a little-endian short at offset 6
                byte[] header = new byte[10];
                internalRead(header);

                byte[] contentLenByte = new byte[2];
                System.arraycopy(header,6,contentLenByte,0,2);
                // The length is read as an unsigned 16-bit value, so bodies up to 65535 bytes
                // are read in full.
                int contentLen = lBytesToShort(contentLenByte) & 0xFFFF;

                // The masked length is never negative, so these branches cover every case; an
                // empty body is stored as a zero-length array rather than left unset.
                if (contentLen > 0){
                    byte[] content = new byte[contentLen];
                    internalRead(content);
                    originReadData.setBodyData(content);
                }else if (contentLen == 0){
                    originReadData.setBodyData(new byte[0]);
                }

                originReadData.setHeaderData(header);

                LogUtil.d("接收到头部数据:" + bytesToHexString(header )+ "接收的内容数据=" +
                        bytesToHexString(originReadData.getBodyData()) + "   __   " + originReadData.getBodyString());

                // Parsing runs on this reader thread, so the next frame is not read until
                // ServerRxMsg.parse returns.
                int cmd = ServerRxMsg.getHeadCmd(originReadData.getHeaderData());
                ServerRxMsg.parse(cmd,originReadData.getHeaderData(),originReadData.getBodyData());
            }
        }catch (Exception e){
            LogUtil.e("BackendSocket::read 读取数据出现异常. 重新连接");
            LogUtil.e(e);
            close();
        }
    }

    /**
     * Loops because a single read may return fewer bytes than asked, e.g. a 10-byte header
     * arriving as 4 then 6 bytes; end of stream at any point throws, which ends the read loop.
     */
    private void internalRead(byte[] buffer) throws IOException {
        int needLen = buffer.length;
        if(needLen <= 0){
            return;
        }

        InputStream tcpInputStream = sock.getInputStream();
        int offsetIndex = tcpInputStream.read(buffer);
        if (offsetIndex == -1){
            throw new IOException("BackendSocket::internalRead end of stream");
        }
        while (offsetIndex < needLen) {
            int len = tcpInputStream.read(buffer, offsetIndex, needLen - offsetIndex);
            if (len == -1) {
                throw new IOException("BackendSocket::internalRead end of stream");
            }
            offsetIndex += len;
        }
    }


    public void write(byte[] datas){
        try{
            // Copied to a local so the check and the write use the same socket even if connect
            // replaces the field meanwhile; failures are only logged, so the caller cannot tell
            // whether the bytes went out.
            Socket s = sock;
            if (s.isConnected()){
                OutputStream tcpOutputStream = s.getOutputStream();
                tcpOutputStream.write(datas);;
            }
        }catch (Exception e){
            LogUtil.e("BackendService::write 发送数据失败");
            LogUtil.e(e);
        }
    }

    /**
     * Leaves the closed socket in the field, so isOk reports false through isClosed.
     */
    private synchronized void close(){
        if (sock != null){
            try {
                 sock.close();
            }catch (Exception e){
                LogUtil.e("BackendSocket::close 出现异常");
                LogUtil.e(e);
            }
        }
    }

    /**
     * Treats b[0] as the low byte and b[1] as the high byte, each taken as 0..255; e.g. {0x34,
     * 0x12} gives 0x12 * 256 + 0x34 = 4660, and {0xFF, 0xFF} gives 65535, which the short cast
     * turns into -1.
     */
    public static short lBytesToShort(byte[] b) {
        int r = 0;
        r += (b[1] >= 0) ? (int) b[1] : ((int) b[1] + 256);
        r *= 256;
        r += (b[0] >= 0) ? (int) b[0] : ((int) b[0] + 256);
        return (short) r;
    }

    /**
     * Two lowercase hex digits per byte, padding single digits with a zero, e.g. {0x0A, 0xFF}
     * gives "0aff"; null or empty input returns null, which the log line in read prints as null
     * for an empty body.
     */
    public  static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


}
