/*
 * Sends four kinds of protobuf requests to the IM server over the shared socket, each built and
 * sent inside a task submitted to the pool from ThreadManager's createLongPool. Every method
 * builds its request, serializes it, asks ImHead for a header from a fixed short code and the body
 * length, then joins header and body into one array and passes it to the SocketHelper singleton
 * with a listener. Replies and errors are only logged under one tag, and nothing is returned or
 * stored. The methods share no state, so they can be called in any order.
 */
package sun.subaux.im.login;

import com.selvino.proto.ImProto;
import com.transsion.tslog.LogUtils;

import sun.recover.manager.ThreadManager;
import sun.socketlib.entity.OriginReadData;
import sun.subaux.im.easysocket.OnMsgCallListener;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.msg.ImHead;

public class ServerCommandMsg {

    private final static String TAG = "ServerCommandMsg";

    /**
     * The given id is written into the request's sender id field, and the frame is tagged with
     * code 12.
     */
    public static void sendGetChatSnapshotOnThread(long id) {
        ThreadManager.getInstance().createLongPool().execute(() -> {
            ImProto.REQ_CHATLIST build = ImProto.REQ_CHATLIST.newBuilder().setSenderId(id).build();
            byte[] dataArr = build.toByteArray();
            // The header receives the body length narrowed to a short, which keeps the exact size
            // only for bodies up to 32767 bytes.
            byte[] headerArr = ImHead.getHeadMessageBytes((short) 12, (short) dataArr.length);
            // The header has to come first: the array is sized header plus body, the header is
            // copied at offset 0 and the body at offset headerArr.length. For example, a 10-byte
            // header and a 6-byte body give 16 bytes, with the body starting at index 10.
            byte[] data = new byte[headerArr.length + dataArr.length];
            System.arraycopy(headerArr, 0, data, 0, headerArr.length);
            System.arraycopy(dataArr, 0, data, headerArr.length, dataArr.length);
            SocketHelper.getInstance().sendBytes(data, new OnMsgCallListener() {
                @Override
                public void onResponse(String callbackId, OriginReadData originReadData) {
                    // The reply is not parsed here; the callback id and, when data arrived, its
                    // body text are only logged at debug level.
                    String msg = "sendGetChatSnapshotOnThread callbackId = " + callbackId;
                    if (originReadData != null) {
                        msg += " -- " + originReadData.getBodyString();
                    }
                    LogUtils.d(TAG, msg);
                }

                @Override
                public void onError(String callbackId, Exception e) {
                    e.printStackTrace();
                    // Failures go to the error log with the callback id and, when present, the
                    // exception message.
                    String msg = "sendGetChatSnapshotOnThread callBackId = " + callbackId;
                    if (e != null) {
                        msg += " -- " + e.getMessage();
                    }
                    LogUtils.e(TAG, msg);
                }
            });
        });
    }

    // 获取离线消息
    public static void sendGetOfflineMsgOnThread(int id) {
        // The int argument is set as the page request's count field, and the frame is tagged with
        // code 21.
        ThreadManager.getInstance().createLongPool().execute(() -> {
            ImProto.REQ_OFFLINE_MSG_PAGE build = ImProto.REQ_OFFLINE_MSG_PAGE.newBuilder().setCount(id).build();
            byte[] dataArr = build.toByteArray();
            byte[] headerArr = ImHead.getHeadMessageBytes((short) 21, (short) dataArr.length);
            byte[] data = new byte[headerArr.length + dataArr.length];
            System.arraycopy(headerArr, 0, data, 0, headerArr.length);
            System.arraycopy(dataArr, 0, data, headerArr.length, dataArr.length);
            SocketHelper.getInstance().sendBytes(data, new OnMsgCallListener() {
                @Override
                public void onResponse(String callbackId, OriginReadData originReadData) {
                    // As with the chat snapshot request, the reply is only logged, not handled.
                    String msg = "sendGetOfflineMsgOnThread callbackId = " + callbackId;
                    if (originReadData != null) {
                        msg += " -- " + originReadData.getBodyString();
                    }
                    LogUtils.d(TAG, msg);
                }

                @Override
                public void onError(String callbackId, Exception e) {
                    e.printStackTrace();
                    String msg = "sendGetOfflineMsgOnThread callBackId = " + callbackId;
                    if (e != null) {
                        msg += " -- " + e.getMessage();
                    }
                    LogUtils.e(TAG, msg);
                }
            });
        });
    }

    public static void sendGetOfflineMsgCountOnThread() {
        ThreadManager.getInstance().createLongPool().execute(() -> {
            // The request has no fields set, so protobuf serializes it to zero bytes; dataArr is
            // empty, the header gets length 0, and the frame is just the header.
            ImProto.REQ_OFFLINE_MSG build = ImProto.REQ_OFFLINE_MSG.newBuilder().build();
            byte[] dataArr = build.toByteArray();
            // Code 8 in the header is the only thing that tells this frame apart from the other
            // empty request.
            byte[] headerArr = ImHead.getHeadMessageBytes((short) 8, (short) dataArr.length);
            byte[] data = new byte[headerArr.length + dataArr.length];
            System.arraycopy(headerArr, 0, data, 0, headerArr.length);
            System.arraycopy(dataArr, 0, data, headerArr.length, dataArr.length);
            SocketHelper.getInstance().sendBytes(data, new OnMsgCallListener() {
                @Override
                public void onResponse(String callbackId, OriginReadData originReadData) {
                    String msg = "sendGetOfflineMsgCountOnThread callbackId = " + callbackId;
                    if (originReadData != null) {
                        msg += " -- " + originReadData.getBodyString();
                    }
                    LogUtils.d(TAG, msg);
                }

                @Override
                public void onError(String callbackId, Exception e) {
                    e.printStackTrace();
                    String msg = "sendGetOfflineMsgCountOnThread callBackId = " + callbackId;
                    if (e != null) {
                        msg += " -- " + e.getMessage();
                    }
                    LogUtils.e(TAG, msg);
                }
            });
        });
    }

    public static void sendGetOfflineMsgCollectionOnThread() {
        ThreadManager.getInstance().createLongPool().execute(() -> {
            // This is also an empty message, so the same zero-length case applies: the sent frame
            // is only the header, tagged with code 22.
            ImProto.REQ_OFFLINE_MSG_COLLECTION_PAGE build = ImProto.REQ_OFFLINE_MSG_COLLECTION_PAGE.newBuilder().build();
            byte[] dataArr = build.toByteArray();
            byte[] headerArr = ImHead.getHeadMessageBytes((short) 22, (short) dataArr.length);
            byte[] data = new byte[headerArr.length + dataArr.length];
            System.arraycopy(headerArr, 0, data, 0, headerArr.length);
            System.arraycopy(dataArr, 0, data, headerArr.length, dataArr.length);
            SocketHelper.getInstance().sendBytes(data, new OnMsgCallListener() {
                @Override
                public void onResponse(String callbackId, OriginReadData originReadData) {
                    // Only logged; any data in the reply is not passed back to the caller.
                    String msg = "sendGetOfflineMsgCollectionOnThread callbackId = " + callbackId;
                    if (originReadData != null) {
                        msg += " -- " + originReadData.getBodyString();
                    }
                    LogUtils.d(TAG, msg);
                }

                @Override
                public void onError(String callbackId, Exception e) {
                    e.printStackTrace();
                    String msg = "sendGetOfflineMsgCollectionOnThread callBackId = " + callbackId;
                    if (e != null) {
                        msg += " -- " + e.getMessage();
                    }
                    LogUtils.e(TAG, msg);
                }
            });
        });
    }

}
