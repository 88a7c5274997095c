/*
 * Builds and sends chat traffic over a socket. A ChatRecord becomes a protobuf payload chosen by
 * its message type, that payload is wrapped in a personal or team envelope, a 10-byte header from
 * ImHead is put in front, and SocketHelper sends the bytes. The public entry points (sendTextMsg,
 * sendChatMsgFromChatRecords, the file senders and mergeForward) run on a long-task pool, save the
 * record locally through refreshDb, and then call sendMsg. The static sendList map holds in-flight
 * records by message id, so a send error can mark the stored record with status -1 and publish it
 * again. Group and user notifications use their own NOTIFY_MSG builders and header codes, and
 * forwarded bundles are encoded as Multi_Msg and also kept in the record's otherMsg as
 * comma-joined Base64.
 */
package sun.subaux.im.login;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.chs.filepicker.filepicker.util.FileUtils;
import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.transsion.imwav.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.chat.BeanMap;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.GroupSet;
import sun.recover.im.chat.appMsg.AppNoticeBean;
import sun.recover.im.chat.appMsg.NoticeItem;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.chat.notifybean.GroupNotify;
import sun.recover.im.chat.notifybean.NameBean;
import sun.recover.im.chat.notifybean.NotifyBean;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.User;
import sun.recover.im.media.VideoUtils;
import sun.recover.log.Nlog;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.module.commonselector.CommonSelectorItemBean;
import sun.recover.utils.CommonUtil;
import sun.recover.utils.FileUtil;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.MsgTrackerUtils;
import sun.recover.utils.T;
import sun.recover.utils.UtilsTime;
import sun.socketlib.entity.OriginReadData;
import sun.subaux.im.easysocket.OnMsgCallListener;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.msg.ImHead;
import sun.subaux.im.usermanager.MeUtils;

/**
 * All members are static, so the maps below are process-wide state shared by every caller and pool
 * thread that uses this class.
 */
public class ServerTxMsg {

    /**
     * Encodes and sends the record on a pool thread without a result listener, so the caller gets
     * neither success nor error; sendMsg's own error handler still marks the record as failed.
     */
    public static void sendMsgOnThread(final ChatRecord bean) {
        ThreadManager.getInstance().createLongPool().execute(() -> {
            // Encoding runs on the worker thread. If chatRecordToMsgByte returns null (unmatched
            // type, the logout type, or a forward with nothing decodable), sendMsg returns without
            // sending.
            sendMsg(bean, chatRecordToMsgByte(bean), null);
        });
    }


    /**
     * Same as the one-argument version, but sendMsg passes the socket response or error on to
     * onResultListener after its own bookkeeping.
     */
    public static void sendMsgOnThread(final ChatRecord bean, OnResultListener onResultListener) {
        ThreadManager.getInstance().createLongPool().execute(() -> {
            sendMsg(bean, chatRecordToMsgByte(bean), onResultListener);
        });
    }


    /**
     * Picks one protobuf message by msgType and returns its bytes, or null when no branch builds
     * one. It is synchronized on the class and re-enters itself through transimitByte for
     * forwarded bundles, which works because Java monitors are reentrant. Example: msgType 0, msg
     * "hi" and isSnapchat 1 give a Text_MSG with context "hi" and isSnapchat true.
     */
    public static synchronized ByteString chatRecordToMsgByte(ChatRecord bean) {
        ByteString msg = null;
        if (bean.getMsgType() == 0) {
            // The record's msg is the text. isSnapchat is stored as an int, and any non-zero value
            // becomes true.
            msg = ImProto.Text_MSG.newBuilder()
                    .setContext(bean.getMsg())
                    .setIsSnapchat(bean.getIsSnapchat() != 0)
                    .setLiveTime(bean.getLiveTime())
                    .build().toByteString();
        } else if (bean.getMsgType() == 1) {
            // The thumbnail and source URLs come from ChatRecord's static helpers rather than from
            // raw fields.
            msg = ImProto.Img_MSG.newBuilder()
                    .setThumbnailUrl(ChatRecord.getThumbUrl(bean))
                    .setSourceUrl(ChatRecord.getSourceUrl(bean))
                    .setIsSnapchat(bean.getIsSnapchat() != 0)
                    .setLiveTime(bean.getLiveTime())
                    .build().toByteString();
        } else if (bean.getMsgType() == 2) {
            // The thumbnail slot carries ChatRecord.getLocalUrl instead of a thumbnail URL.
            // mediaTime is narrowed to int for the voice duration.
            msg = ImProto.Voice_MSG.newBuilder()
                    .setThumbnailUrl(ChatRecord.getLocalUrl(bean))
                    .setVoiceTime((int) bean.getMediaTime())
                    .setSourceUrl(ChatRecord.getSourceUrl(bean))
                    .setIsSnapchat(bean.getIsSnapchat() != 0)
                    .setLiveTime(bean.getLiveTime())
                    .build().toByteString();
        } else if (bean.getMsgType() == 3) {
            // For video, mediaTime holds the duration and is cast to int.
            msg = ImProto.Video_MSG.newBuilder()
                    .setThumbnailUrl(ChatRecord.getThumbUrl(bean))
                    .setVideoTime((int) bean.getMediaTime())
                    .setIsSnapchat(bean.getIsSnapchat() != 0)
                    .setLiveTime(bean.getLiveTime())
                    .setSourceUrl(ChatRecord.getSourceUrl(bean))
                    .build().toByteString();

        } else if (bean.getMsgType() == 4) {
            // For files, msg holds the file name and mediaTime holds the size, which is passed as
            // a long without narrowing.
            msg = ImProto.File_MSG.newBuilder()
                    .setFileName(bean.getMsg())
                    .setFileSize(bean.getMediaTime())
                    .setIsSnapchat(bean.getIsSnapchat() != 0)
                    .setLiveTime(bean.getLiveTime())
                    .setSourceUrl(ChatRecord.getSourceUrl(bean))
                    .build().toByteString();

        } else if (bean.getMsgType() == 5) {
            // msg must be a JSON object that fastjson can map to BeanMap; its location fields are
            // copied one by one into the protobuf.
            BeanMap beanMap = JSON.parseObject(bean.getMsg(), BeanMap.class);
            msg = ImProto.Map_Location.newBuilder()
                    .setAccuracy(beanMap.getAccuracy())
                    .setAddress(beanMap.getAddress())
                    .setStreet(beanMap.getStreet())
                    .setDirection(beanMap.getDirection())
                    .setLatitude(beanMap.getLatitude())
                    .setLongitude(beanMap.getLongitude())
                    .setIsSnapchat(bean.getIsSnapchat() != 0)
                    .setLiveTime(bean.getLiveTime())
                    .build().toByteString();

        } else if (bean.getMsgType() == 6) {
            // A recall carries only the id of the message being recalled, with no snapchat or
            // live-time fields.
            msg = ImProto.Recall_MSG.newBuilder()
                    .setMsgId(bean.getMsgId())
                    .build().toByteString();
        } else if (bean.getMsgType() == 7) {
            // A null or empty tipIds is replaced with "" because protobuf-java setters reject null
            // values.
            msg = ImProto.Tip_Msg.newBuilder()
                    .setTipText(bean.getMsg())
                    .setTipId(TextUtils.isEmpty(bean.getTipIds()) ? "" : bean.getTipIds())
                    .setTipType(bean.getTipType())
                    .build().toByteString();
        } else if (bean.getMsgType() == ImCmd.IM_MSG_CMD.IM_REQ_LOGOUT.getNumber()) {
            // 登出命令不构造消息体
        } else if (bean.getMsgType() == 8) {//转发消息
            // For a forward, otherMsg holds comma-separated Base64 MsgSubject entries in the
            // format transimitByte writes. Each entry is decoded and wrapped in a fresh
            // PERSONAGE_MSG, which keeps the subject's sender, type and timestamp, gets a new msg
            // id and has receiver 0. It is then turned back into a ChatRecord so it can be
            // re-encoded.
            if (!TextUtils.isEmpty(bean.getOtherMsg())) {
                // String.split drops trailing empty strings, so the trailing comma adds no
                // element; the isEmpty check below skips empty segments between commas.
                String[] split = bean.getOtherMsg().split(",");
                List<ChatRecord> chatRecords = new ArrayList<>();
                for (String s : split) {
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            // A segment that does not parse as a MsgSubject is logged and dropped;
                            // the remaining segments are still processed.
                            ImProto.MsgSubject msgSubject = ImProto.MsgSubject.parseFrom(Base64.decode(s, Base64.DEFAULT));
                            chatRecords.add(MsgChangeHandler.msgToCRecord(ImProto.PERSONAGE_MSG.newBuilder()
                                    .setMsg(msgSubject.getMsg())
                                    .setMsgId(ChatMsgSend.getMsgid())
                                    .setMsgType(msgSubject.getType())
                                    .setSenderId(msgSubject.getUserId())
                                    .setTimestamp(msgSubject.getTimestamp())
                                    .setRecverId(0)
                                    .build(), 1000));
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The decoded records are re-encoded as a Multi_Msg with session type 0, and
                // transimitByte rewrites bean.otherMsg with the re-encoded subjects. If nothing
                // decoded, msg stays null and nothing is sent.
                if (!chatRecords.isEmpty()) msg = transimitByte(bean, 0, chatRecords);
            }
        } else if (bean.getMsgType() == 9) {
            // For a reply, otherMsg carries the id of the message being replied to, unlike type 8,
            // where it carries the Base64 subject list.
            msg = ImProto.ReplyMsgInfo.newBuilder()
                    .setContext(bean.getMsg())
                    .setTipId(TextUtils.isEmpty(bean.getTipIds()) ? "" : bean.getTipIds())
                    .setTipType(bean.getTipType())
                    .setReplyMsgId(bean.getOtherMsg())
                    .build().toByteString();
        }

        // A null result makes sendMsg return without sending anything.
        return msg;
    }

    /**
     * Builds a Multi_Msg in which each record becomes a MsgSubject carrying the sender's name and
     * avatar from the local user table and a body from chatRecordToMsgByte; type becomes the
     * session type. As a side effect, bean.otherMsg is overwritten with each subject in Base64
     * followed by a comma, the format the type-8 branch parses back. Example: two records give
     * "<first>,<second>,".
     */
    public static ByteString transimitByte(ChatRecord bean, int type, List<ChatRecord> records) {
        ImProto.Multi_Msg.Builder multi_msg = ImProto.Multi_Msg.newBuilder();
        multi_msg.setSessionType(type);
        multi_msg.setIsSnapchat(bean.getIsSnapchat() != 0);
        multi_msg.setLiveTime(bean.getLiveTime());

        StringBuilder builder = new StringBuilder();
        for (ChatRecord record : records) {
            // getAvatar is called on the lookup result directly, so every record's sender must
            // exist in the local user table.
            User uSer = UserDBHelper.me().getUSer(record.getSendId() + "");
            ImProto.MsgSubject subject = ImProto.MsgSubject.newBuilder()
                    .setUserId(record.getSendId())
                    .setUserName(GlobalUtils.buildName(uSer))
                    .setUserAvatar(uSer.getAvatar() == null ? "" : uSer.getAvatar())
                    .setTimestamp(record.getTime())
                    .setType(ImCmd.IM_MSG_TYPE.forNumber(record.getMsgType()))
                    .setMsg(chatRecordToMsgByte(record))
                    .build();
            multi_msg.addSubjects(subject);
            String s = Base64.encodeToString(subject.toByteArray(), Base64.DEFAULT);
            // Only non-empty encodings are appended, each followed by a comma separator.
            if (null != s && !TextUtils.isEmpty(s)) {
                builder.append(s);
                builder.append(",");
            }
        }
        // Written after the loop so that otherMsg lists exactly the subjects that were added to
        // multi_msg.
        bean.setOtherMsg(builder.toString());
        return multi_msg.build().toByteString();
    }


    /**
     * Records waiting for a socket result, keyed by msgId. An entry is added just before each send
     * and removed on response or error. The error paths empty the whole map once more than 10
     * entries remain.
     */
    public static Map<String, ChatRecord> sendList = new HashMap<>();

    public static Map<String, ChatRecord> recallList = new HashMap<>();

    /**
     * Declares no methods of its own; it only gives callers of this class a named listener type
     * for send results.
     */
    public interface OnResultListener extends OnMsgCallListener {
    }

    /**
     * 发送消息
     */
    public static void sendMsg(final ChatRecord bean, ByteString msgByte, final OnResultListener onResultListener) {
        // Sends nothing when there is no payload. Otherwise msgByte is wrapped in a PERSONAGE_MSG
        // (sourceType 0, addressed to receiId) or a TEAM_MSG (sourceType 1, addressed to teamId),
        // always with the local user as sender.
        if (msgByte == null) {
            return;
        }
        byte[] body = null;
        if (bean.getSourceType() == 0) {
            ImProto.PERSONAGE_MSG send = ImProto.PERSONAGE_MSG.newBuilder()
                    .setMsg(msgByte)
                    .setMsgId(bean.getMsgId())
                    .setMsgType(ImCmd.IM_MSG_TYPE.forNumber(bean.getMsgType()))
                    .setSenderId(MeUtils.getId())
                    .setRecverId(bean.getReceiId())
                    .build();
            body = send.toByteArray();
            // Tracking is recorded from the built message's own getters, so it reports exactly the
            // ids that were serialized.
            MsgTrackerUtils.trackerSendMsg(send.getTimestamp(), send.getMsgId(), send.getSenderId(), send.getRecverId());
        } else if (bean.getSourceType() == 1) {
            ImProto.TEAM_MSG team_msg = ImProto.TEAM_MSG.newBuilder()
                    .setMsg(msgByte)
                    .setMsgId(bean.getMsgId())
                    .setMsgType(ImCmd.IM_MSG_TYPE.forNumber(bean.getMsgType()))
                    .setSenderId(MeUtils.getId())
                    .setTeamId(bean.getTeamId())
                    .build();
            MsgTrackerUtils.trackerSendMsg(team_msg.getTimestamp(), team_msg.getMsgId(), team_msg.getSenderId(), team_msg.getTeamId());
            body = team_msg.toByteArray();
        }

        // The body length is narrowed to short, the type the header builder takes.
        short length = (short) body.length;
        // The header code follows sourceType: 1000 for personal messages and 2000 for team
        // messages.
        byte[] headBytes = getHeadBytes(bean.getSourceType(), length);
        byte[] realBytes = getSendBytes(headBytes, body);
        // The record is registered before sending so the asynchronous error callback can find it
        // by msgId.
        sendList.put(bean.getMsgId(), bean);

        // The result arrives later in one of the two callbacks below, matched by msgId.
        SocketHelper.getInstance().sendCallbackMsg(SunApp.sunApp, realBytes, bean.getMsgId(), false, "加载中...", new OnMsgCallListener() {
            @Override
            public void onResponse(String msgId, OriginReadData originReadData) {
                // On success the record is only dropped from the map; its stored send status is
                // not changed here.
                sendList.remove(msgId);
                if (onResultListener != null)
                    onResultListener.onResponse(msgId, originReadData);
            }

            @Override
            public void onError(String msgId, Exception e) {
                e.printStackTrace();
                // On failure the tracked record gets status -1, is saved, and is published again
                // through MsgManager under "update.msg", then removed from the map.
                ChatRecord tempRecord = sendList.get(msgId);
                if (null != tempRecord) {
                    tempRecord.setMsgSendStatus(-1);
                    ChatRecordDBHelper.me().upDbMsg(tempRecord);
                    MsgManager.sendUserChatMsg(tempRecord, "update.msg");
                    sendList.remove(msgId);
                }
                // If more than 10 records are still pending after an error, the whole map is
                // emptied, which also drops entries whose sends may still succeed.
                if (sendList.entrySet().size() > 10) sendList.clear();
                // The caller is notified only after the local status update.
                if (onResultListener != null) onResultListener.onError(msgId, e);
            }
        });
    }


    /**
     * Only IM_REQ_LOGOUT is handled; any other command throws IllegalStateException before
     * anything is sent. The logout body carries only the local user id.
     */
    public static void sendCmdMsg(ChatRecord bean, ImCmd.IM_MSG_CMD msgType, OnResultListener onResultListener) {
        byte[] body = null;
        switch (msgType) {
            case IM_REQ_LOGOUT:
                ImProto.REQ_LOGOUT logout = ImProto.REQ_LOGOUT.newBuilder().setSelfId(MeUtils.getId()).build();
                body = logout.toByteArray();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + msgType);
        }
        // The header is still chosen from bean.sourceType, so the record must have sourceType 0 or
        // 1.
        short length = (short) body.length;
        byte[] headBytes = getHeadBytes(bean.getSourceType(), length);
        byte[] realBytes = getSendBytes(headBytes, body);
        sendList.put(bean.getMsgId(), bean);
        // Without a listener the bytes go out untracked, and the entry put into sendList above is
        // cleared only by the size guard during a later error.
        if (onResultListener == null) {
            SocketHelper.getInstance().sendBytes(realBytes, null);
        } else {
            SocketHelper.getInstance().sendCallbackMsg(SunApp.sunApp, realBytes, bean.getMsgId(), false,"加载中...", new OnMsgCallListener() {
                @Override
                public void onResponse(String msgId, OriginReadData originReadData) {
                    sendList.remove(msgId);
                    if (onResultListener != null)
                        onResultListener.onResponse(msgId, originReadData);
                }

                @Override
                public void onError(String msgId, Exception e) {
                    e.printStackTrace();
                    // Unlike sendMsg, a failed command leaves the record's status and database row
                    // untouched and only removes it from the map.
                    ChatRecord tempRecord = sendList.get(msgId);
                    if (null != tempRecord) {
                        sendList.remove(msgId);
                    }
                    if (sendList.entrySet().size() > 10) sendList.clear();
                    if (onResultListener != null) onResultListener.onError(msgId, e);
                }
            });
        }
    }


    /**
     * 获取 真正要发送的数据
     */
    public static synchronized byte[] getSendBytes(byte[] headBytes, byte[] bodyBytes) {
        // Lays out the first 10 bytes of headBytes followed by all of bodyBytes, so headBytes must
        // hold at least 10 bytes. Example: a 25-byte body gives a 35-byte array with the body
        // starting at index 10.
        int dataLength = bodyBytes.length + 10;
        byte[] realBytes = new byte[dataLength];

        //放入head数据
        System.arraycopy(headBytes, 0, realBytes, 0, 10);
        //放入body数据
        System.arraycopy(bodyBytes, 0, realBytes, 10, bodyBytes.length);
        return realBytes;
    }

    /**
     * 获取 Head数据
     */
    public static byte[] getHeadBytes(int sourceType, short bodyLength) {
        // Returns null for any sourceType other than 0 or 1, so callers must pass one of those two
        // values.
        byte[] headBytes = null;
        switch (sourceType) {
            case 0:// 单人
                headBytes = ImHead.getHeadMessageBytes((short) 1000, bodyLength);
                break;
            case 1:// 群组消息
                headBytes = ImHead.getHeadMessageBytes((short) 2000, bodyLength);
                break;
        }
        return headBytes;
    }

    /**
     * 群事件相关消息
     */
    public static void sendGroupNotifyMsg(ChatRecord msg, OnMsgCallListener listener) {
        // The notify type travels in the record's mediaTime field, and the receiver is the team
        // id. After sending, the local copy is rewritten according to that type.
        ImProto.NOTIFY_MSG send = ImProto.NOTIFY_MSG.newBuilder()
                .setMsgId(msg.getMsgId())
                .setJsonMsg(msg.getMsg())
                .setSenderId(msg.getSendId())
                .setRecverId(msg.getTeamId())
                .setNotifyType((int) msg.getMediaTime())
                .setTimestamp(msg.getTime())
                .build();

        byte[] body = send.toByteArray();
        short length = (short) body.length;

        byte[] headBytes = null;
        byte[] realBytes = null;

        // Notifications use header codes 2001 for groups and 1001 for single chats, distinct from
        // the 2000 and 1000 used for chat messages; any other sourceType leaves headBytes null.
        if (msg.getSourceType() == 1) {
            headBytes = ImHead.getHeadMessageBytes((short) 2001, length);
        } else if (msg.getSourceType() == 0) {
            headBytes = ImHead.getHeadMessageBytes((short) 1001, length);
        }

        // Framed inline instead of through getSendBytes. The whole header is copied and the body
        // is written at offset 10, so ImHead must return no more than 10 bytes.
        realBytes = new byte[10 + length];

        System.arraycopy(
                headBytes,
                0,
                realBytes,
                0,
                headBytes.length
        );
        System.arraycopy(
                body,
                0,
                realBytes,
                10,
                length
        );

        // Sent before any local change, and the local updates below do not depend on the
        // listener's outcome.
        SocketHelper.getInstance().sendBytes(realBytes, listener);
        // For a name change, the stored text becomes the localized prefix plus the new name from
        // the JSON, then it is saved and published as a new message.
        if (msg.getMediaTime() == 4) {//名称
            NameBean bean = JSON.parseObject(msg.getMsg(), NameBean.class);
            if (bean != null) {
                msg.setMsg(SunApp.sunApp.getResources().getString(R.string.string_you_alert_group_name) + bean.name);
                ChatRecordDBHelper.me().upDbMsg(msg);
                MsgManager.sendUserChatMsg(msg, "user.addmsg");
            }
        } else if (msg.getMediaTime() == 1) {//邀请
            // For an invite, the text is built from the invited ids excluding the local user; if
            // the sender is not in the user table, the raw sender id is put in front. msgType
            // becomes 20 only after saving, so the published copy differs from the stored one.
            NotifyBean bean = JSON.parseObject(msg.getMsg(), NotifyBean.class);
            if (UserDBHelper.me().getUSer(msg.getSendId() + "") != null) {
                msg.setMsg(String.format(SunApp.sunApp.getString(R.string.invited_join_group_chat), GroupNotify.getMsgStringExcludeMyself(bean.getUserId())));
            } else {
                msg.setMsg(msg.getSendId() + String.format(SunApp.sunApp.getString(R.string.invited_join_group_chat), GroupNotify.getMsgStringExcludeMyself(bean.getUserId())));
            }
            ChatRecordDBHelper.me().upDbMsg(msg);
            msg.setMsgType(20);
            MsgManager.sendUserChatMsg(msg, "user.addmsg");
        } else if (msg.getMediaTime() == 2) {//移除
            // For a removal, a substring test on the raw JSON checks for the local id; if it
            // matches, the group row is deleted and the GroupSet screen is closed instead of a
            // notice being written.
            if (msg.getMsg().contains(MeUtils.getId() + "")) {
                GroupDBHelper.me().delDbBeanGroup(msg.getTeamId() + "");
                BaseStack.newIntance().removeActivity(GroupSet.class);
            } else {
                NotifyBean bean = JSON.parseObject(msg.getMsg(), NotifyBean.class);
                if (UserDBHelper.me().getUSer(msg.getSendId() + "") != null) {
                    msg.setMsg(String.format(SunApp.sunApp.getString(R.string.remove_from_group_chat), GroupNotify.getMsgString(bean.getUserId())));
                } else {
                    msg.setMsg(msg.getSendId() + String.format(SunApp.sunApp.getString(R.string.remove_from_group_chat), GroupNotify.getMsgString(bean.getUserId())));
                }
                ChatRecordDBHelper.me().upDbMsg(msg);
                MsgManager.sendUserChatMsg(msg, "user.addmsg");
            }
        }
        Nlog.showImServer("msgSendOk:" + msg.toString());
        // Tracking happens after the local processing and is based on the sent message's fields.
        MsgTrackerUtils.trackerSendMsg(send.getTimestamp(), send.getMsgId(), send.getSenderId(), send.getRecverId());
    }

    /**
     * 用户之间相关消息
     */
    public static void sendUSerNotifyMsg(ChatRecord msg) {
        // The sender field uses receiId, and the receiver is teamId for groups or sendId
        // otherwise, the reverse of sendGroupNotifyMsg. Framing is the same, but it sends without
        // a listener and makes no local changes.
        ImProto.NOTIFY_MSG send = ImProto.NOTIFY_MSG.newBuilder()
                .setMsgId(msg.getMsgId())
                .setJsonMsg(msg.getMsg())
                .setSenderId(msg.getReceiId())
                .setRecverId(msg.getSourceType() == 1 ? msg.getTeamId() : msg.getSendId())
                .setNotifyType((int) msg.getMediaTime())
                .setTimestamp(msg.getTime())
                .build();

        byte[] body = send.toByteArray();
        short length = (short) body.length;

        byte[] headBytes = null;
        byte[] realBytes = null;

        if (msg.getSourceType() == 1) {
            headBytes = ImHead.getHeadMessageBytes((short) 2001, length);
        } else if (msg.getSourceType() == 0) {
            headBytes = ImHead.getHeadMessageBytes((short) 1001, length);
        }

        realBytes = new byte[10 + length];

        System.arraycopy(
                headBytes,
                0,
                realBytes,
                0,
                headBytes.length
        );
        System.arraycopy(
                body,
                0,
                realBytes,
                10,
                length
        );

        SocketHelper.getInstance().sendBytes(realBytes, null);
        MsgTrackerUtils.trackerSendMsg(send.getTimestamp(), send.getMsgId(), send.getSenderId(), send.getRecverId());
    }


    /**
     * 发送文字消息
     */
    public static void sendTextMsg(String str, long receiver_id, int sourceType) {
        // Builds a text record, stores it through refreshDb and then sends it, all on one pool
        // thread in that order, so the local row exists before any error callback tries to update
        // it.
        ThreadManager.getInstance().createLongPool().execute(() -> {
            ChatRecord chatRecord = ChatMsgSend.textToDbMsg(str, "", receiver_id, sourceType, null, null, null, 0, 0L, false, 0);
            refreshDb(chatRecord);
            sendMsg(chatRecord, chatRecordToMsgByte(chatRecord), null);
        });
    }

    /**
     * Sets send status 0, saves the record, looks up the conversation entry keyed by the peer or
     * team id followed by the local id, and publishes both. Example: with local id 5, a chat
     * between sender 5 and receiver 9 uses key "95", and team 300 uses "3005".
     */
    public static void refreshDb(ChatRecord record) {
        record.setMsgSendStatus(0);
        ChatRecordDBHelper.me().upDbMsg(record);
        String msgChat = "";
        if (record.getSourceType() == 1) {
            msgChat = record.getTeamId() + "";
        } else {
            // In a single chat the peer is whichever side is not the local user, so incoming and
            // outgoing records map to the same conversation.
            msgChat = (record.getSendId() == MeUtils.getId() ? record.getReceiId() : record.getSendId()) + "";
        }

        ChatMsg msgBean = ChatMsgDBHelper.me().getMsgChatId(msgChat + MeUtils.getId());
        if (msgBean == null) {
            // A missing entry is built from the record; an existing one only gets its content and
            // time refreshed. Either way it is published as an event here, not saved.
            msgBean = ChatMsg.getBeanToMsgChat(record);
        } else {
            msgBean.setContent(record.getMsg());
            msgBean.setTime(record.getTime());
        }
        // The last argument is true when the conversation's isDisturb flag equals 1.
        EventBean.sendMessageNewEvent(msgBean, false, msgBean.getIsDisturb() == 1);
        MsgManager.sendUserChatMsg(record, "user.addmsg");
    }

    /**
     * 转发消息
     */
    public static void sendChatMsgFromChatRecords(List<ChatRecord> chatRecordList, long receiver_id, int sourceType) {
        // Each record is changed in place to target the new chat, with the local user as sender, a
        // new msg id and the current time, and is then stored and sent on its own. The caller's
        // list objects are modified.
        ThreadManager.getInstance().createLongPool().execute(() -> {
            if (chatRecordList == null || chatRecordList.isEmpty()) return;
            for (ChatRecord record : chatRecordList) {
                if (sourceType == 1) {
                    record.setTeamId(receiver_id);
                    record.setSourceType(1);
                } else {
                    record.setReceiId(receiver_id);
                    record.setSourceType(0);
                }
                record.setType(0);
                record.setMsgSendStatus(0);
                record.setSendId(MeUtils.getId());
                record.setMsgId(ChatMsgSend.getMsgid());
                record.setTime(ChatMsgSend.getTime());
                refreshDb(record);
                sendMsg(record, chatRecordToMsgByte(record), null);
            }
        });
    }

    /**
     * Files are handled one after another on a single pool thread, each through sendFileMsg.
     */
    public static void sendFileMsgFromPath(List<String> filePath, long receiver_id, int sourceType) {
        ThreadManager.getInstance().createLongPool().execute(() -> {
            if (filePath == null || filePath.isEmpty()) return;
            for (String s : filePath) sendFileMsg(s, receiver_id, sourceType);
        });
    }

    /**
     * Same as sendFileMsgFromPath, but takes File objects and uses their absolute paths.
     */
    public static void sendFileMsgFromFile(List<File> files, long receiver_id, int sourceType) {
        ThreadManager.getInstance().createLongPool().execute(() -> {
            if (files == null || files.isEmpty()) return;
            for (File s : files)
                sendFileMsg(s.getAbsolutePath(), receiver_id, sourceType);
        });
    }


    /**
     * 传输文件，生成聊天记录，上传到服务器
     */
    private static void sendFileMsg(String filePath, long receiver_id, int sourceType) {
        // FileUtils.getFileType decides the path: 3 is sent as video with its local duration, 1 as
        // an image with size 0, and anything else as media type 4 with the byte size and file
        // name. Example: "/a/b/report.pdf" gives the name "report.pdf".
        File file = new File(filePath);
        String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        long mediaSize = file.length();
        int fileType = FileUtils.getFileType(filePath);
        if (fileType == 3) {
            upFileToServer(filePath, fileType, VideoUtils.getLocalVideoDuration(filePath), null, null, receiver_id, sourceType, false, 0,false);
        } else if (fileType == 1) {
            upFileToServer(filePath, fileType, 0, null, null, receiver_id, sourceType, false, 0,false);
        } else {
            upFileToServer(filePath, 4, mediaSize, fileName, null, receiver_id, sourceType, false, 0,false);
        }
    }


    /**
     * 上传消息到服务器，生成 本地 聊天记录, 然后发送 消息
     *
     * @param mediaType 1图片 2语音 3视频 4文件
     * @param mediaSize 用于显示：视频时长或文件大小
     * @param mediaName 文件名
     */
    private static void upFileToServer(String filePath, int mediaType, long mediaSize, String mediaName, String einfo, long receiver_id, int sourceType, boolean isSnapchat, int liveTime, boolean isOriginPic) {
        // An empty path is ignored. Otherwise the record is created and shown locally through
        // refreshDb before the upload starts; this method itself does not send the chat message.
        if (TextUtils.isEmpty(filePath)) return;
        ChatRecord chatRecord = ChatMsgSend.textToDbMsg(mediaName, einfo, receiver_id, sourceType, filePath, null, null, mediaType, mediaSize, isSnapchat, liveTime);
        refreshDb(chatRecord);
        FileUtil.uploadChatFile(new File(filePath), mediaType, chatRecord,isOriginPic);
    }


    /**
     * Runs on a pool thread. chatType 111 sends each record as its own message; any other value
     * merges them into one MULTI_MSG record. bean.type 2 targets a group (sourceType 1), and any
     * other value targets a single user. Records with msgType 20 or 22 are removed from listFor in
     * both paths.
     */
    public static void mergeForward(int chatType, CommonSelectorItemBean bean, ArrayList<ChatRecord> listFor) {
        ThreadManager.getInstance().createLongPool().execute(() -> {
            if (chatType == 111) {//多条转发
                int sendMsgCount = 0;
                boolean hasUnavailableMsg = false;
                Iterator<ChatRecord> iterator = listFor.iterator();
                while (iterator.hasNext()) {
                    ChatRecord record = iterator.next();
                    // Removal goes through the iterator, so the caller's list loses these records.
                    if (record.getMsgType() == 22 || record.getMsgType() == 20)
                    {
                        iterator.remove();
                        hasUnavailableMsg = true;
                        continue;// 不予转发通知类消息
                    }
                    sendMsgCount++;
                    record.setMsgId(ChatMsgSend.getMsgid());
                    record.setType(0);
                    if (bean.type == 2) {
                        // bean.id is parsed as a long; a non-numeric id throws
                        // NumberFormatException.
                        record.setTeamId(Long.valueOf(bean.id));
                        record.setSourceType(1);
                    } else {
                        record.setReceiId(Long.valueOf(bean.id));
                        record.setSourceType(0);
                    }
                    record.setTime(UtilsTime.getSystemTime());

                    refreshDb(record);
                    // Each successful send shows its own toast, so forwarding three records can
                    // show three. Errors show nothing here, although sendMsg still marks the
                    // record as failed.
                    sendMsg(record, chatRecordToMsgByte(record), new OnResultListener() {
                        @Override
                        public void onResponse(String msgId, OriginReadData originReadData) {
                            T.show(SunApp.getResourceString(R.string.string_tranismit_success));
                        }

                        @Override
                        public void onError(String msgId, Exception e) {
                        }
                    });
                }
                // The warning appears only when every record was filtered out; partial filtering
                // goes unreported.
                if (sendMsgCount == 0 && hasUnavailableMsg)
                {
                    T.show(SunApp.getResourceString(R.string.string_cannote_tranismit_illegal));
                    return;
                }
            } else {//合并转发
                // The merge target's source type comes from bean.type, while sourceType below
                // comes from the conversation the records came from.
                int source = bean.type == 2 ? 1 : 0;
                StringBuilder builder = new StringBuilder();
                boolean hasUnavailableMsg = false;    //转发消息中包含不可转发内容
                int forwardMsgCount = 0;

                if (listFor.size() > 0) {
                    ChatRecord record = listFor.get(0);
                    // The original conversation type is read from the first record before
                    // filtering. It decides both the preview format and the session type of the
                    // bundle.
                    int sourceType = record.getSourceType();
                    Iterator<ChatRecord> iterator = listFor.iterator();
                    while (iterator.hasNext()) {
                        ChatRecord chat = iterator.next();
                        if (chat.getMsgType() == 22 || chat.getMsgType() == 20)
                        {
                            iterator.remove();
                            hasUnavailableMsg = true;
                            continue;
                        }
                        forwardMsgCount++;
                        ChatMsg msgChat = ChatMsg.getTramToMsgChat(chat);
                        CharSequence s = getTramSpannableString(msgChat);
                        // For records from a group, getTramSpannableString supplies the line;
                        // otherwise each line is prefixed with the sender name and a colon.
                        if (sourceType == 1)
                            builder.append(s == null ? "" : s);
                        else
                            builder.append(msgChat.getName()).append(":").append(s == null ? "" : s);
                        // With three forwardable records, a newline follows items 1 and 2 but not
                        // item 3.
                        if (forwardMsgCount < listFor.size()) builder.append("\n");
                    }
                    if (forwardMsgCount == 0 && hasUnavailableMsg)
                    {
                        T.show(SunApp.getResourceString(R.string.string_cannote_tranismit_illegal));
                        return;
                    }
                    // The joined preview becomes the msg of a new MULTI_MSG record addressed to
                    // bean.id with the computed source.
                    ChatRecord textToDbMsg = ChatMsgSend.textToDbMsg(builder.toString(), "", Long.parseLong(bean.id), source, null, null, null, ImCmd.IM_MSG_TYPE.MULTI_MSG.getNumber(), 0l, false, 0);

                    if (sourceType == 1) {
                        textToDbMsg.setExtendMsg(SunApp.sunApp.getString(R.string.group_chat));
                    } else {
                        // The peer in the original chat is whichever side of the first record is
                        // not the local user.
                        long rId = record.getReceiId() == MeUtils.getId() ? record.getSendId() : record.getReceiId();
                        User uSer = UserDBHelper.me().getUSer(rId + "");
                        // extendMsg is built from the local user's full name and the peer's name.
                        textToDbMsg.setExtendMsg(SunApp.sunApp.getString(R.string.chat_history_and, MeUtils.getFullName(), GlobalUtils.buildName(uSer)));
                    }
                    // Encoded before refreshDb because transimitByte fills textToDbMsg.otherMsg
                    // with the subjects, so the saved record includes them.
                    ByteString msgByte = transimitByte(textToDbMsg, sourceType, listFor);

                    refreshDb(textToDbMsg);
                    sendMsg(textToDbMsg, msgByte, new OnResultListener() {
                        @Override
                        public void onResponse(String msgId, OriginReadData originReadData) {
                            T.show(SunApp.getResourceString(R.string.string_tranismit_success));
                        }

                        @Override
                        public void onError(String msgId, Exception e) {
                            T.show(SunApp.getResourceString(R.string.string_tranismit_failur));
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取格式化的消息
     */
    public static CharSequence getTramSpannableString(ChatMsg msgChat) {
        // Chooses the preview by sourceType: 0 is the plain message, 1 is the message prefixed by
        // tagName when present, and 2 is a notice title parsed from JSON. Other values return
        // null, which mergeForward replaces with "". Text previews go through ExpressionUtil with
        // size 14.
        CharSequence s = null;
        switch (msgChat.getSourceType()) {
            case 0:
                s = ExpressionUtil.getExpressionString(SunApp.sunApp, msgChat.getMsg(), 14);
                break;
            case 1:
                if (msgChat.getTagName() != null && !msgChat.getTagName().isEmpty()) {
                    s = ExpressionUtil.getExpressionString(SunApp.sunApp, msgChat.getTagName() + ":" + msgChat.getMsg(), 14);
                } else {
                    s = ExpressionUtil.getExpressionString(SunApp.sunApp, msgChat.getMsg(), 14);
                }
                break;
            case 2:
                AppNoticeBean appNoticeBean = null;
                try {
                    // Malformed JSON is swallowed, leaving s null for this case.
                    appNoticeBean = JSON.parseObject(msgChat.getMsg(), AppNoticeBean.class);
                } catch (Exception e) {
                }
                if (appNoticeBean != null) {
                    // A parsed notice with no usable item yields an empty SpannableString rather
                    // than null.
                    NoticeItem item = CommonUtil.getLanguageNoticeItem(appNoticeBean.items);
                    if (item != null) {
                        String title = item.title;
                        // The title falls back to the item's content when it is null or empty, and
                        // then to "".
                        if (title == null || (title != null && title.isEmpty()))
                            title = item.content;
                        if (title == null)
                            title = "";
                        // Example: a 25-character title becomes its first 20 characters plus
                        // "...", 23 characters in all.
                        if (title.length() > 20)
                            title = title.substring(0, 20) + "...";
                        s = new SpannableString(title);
                    } else {
                        s = new SpannableString("");
                    }
                }
                break;
        }
        return s;
    }


}
