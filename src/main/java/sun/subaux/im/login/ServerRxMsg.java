/*
 * Decodes framed packets received from the IM socket, routes each one by its command code to a
 * handler that parses a protobuf body, and applies the result to app state, the local database and
 * the UI. receiveMessage splits a buffer that may hold several concatenated packets and calls
 * parse once per packet. parse then calls the login, chat, notification, ack, snapshot, offline
 * and error handlers. Login success stores tokens, requests the chat snapshot, starts the
 * heartbeat and asks for offline messages. The static counters, id maps, loginTime and the
 * openOfflineMsgCollection flag are shared by all handlers.
 */
package sun.subaux.im.login;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvino.proto.ImCmd;
import com.selvino.proto.ImNotify;
import com.selvino.proto.ImProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.transsion.imwav.R;
import com.transsion.tslog.LogUtils;
import com.transsion.tsrouter.outbs.OutBSCommonInterface;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.act.SplashAct;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.act.login.LoginPhone;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.controls.LoginControl;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatMsgDao;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.service.ServiceHandler;
import sun.recover.service.TcpService;
import sun.recover.utils.MsgTrackerUtils;
import sun.recover.utils.NotifyUtil;
import sun.recover.utils.SSOUtils;
import sun.recover.utils.T;
import sun.subaux.im.ParseTxtFromFile;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.tcp.TcpMsgHandler;
import sun.subaux.im.usermanager.MeUtils;

public class ServerRxMsg {
    private static final String TAG = "ServerRxMsg";
    /**
     * Incremented once per personal (count) or group (groupCount) message, before parsing, so
     * duplicates and malformed bodies are counted too.
     */
    static int count = 0;
    static int groupCount = 0;
    /**
     * Keyed by message id with a constant value of 1, so size() gives the number of distinct ids.
     * Nothing in this class removes entries.
     */
    static Map<String, Integer> msgIdMap = new HashMap();
    static Map<String, Integer> groupMsgIdMap = new HashMap();
    /**
     * Set by loginSuccess to the current epoch milliseconds at each successful login.
     */
    public static long loginTime = 0;
    /**
     * Chooses the offline path. When true, login requests the offline collection and parse unpacks
     * collection pages. When false, collection pages are dropped and loginSuccess requests offline
     * messages 1000 ms later instead.
     */
    private static boolean openOfflineMsgCollection = false;

    /**
     * Synchronized on the class. Reads the command from bytes 4–5 with the same layout as
     * receiveMessage, so headData needs at least 6 bytes or arraycopy throws.
     */
    public static synchronized short getHeadCmd(byte[] headData) {
        byte[] cmd = new byte[2];
        System.arraycopy(headData, 4, cmd, 0, 2);
        return ParseTxtFromFile.lBytesToShort(cmd);
    }

    // Packet layout: cmd at offset 4, body length at offset 6, body from offset 10; packets may be concatenated.
    public static void receiveMessage(byte[] data) {
        // A buffer shorter than the 10-byte header cannot hold a packet. This check also drops a
        // trailing fragment left over by the recursive call below.
        if (data == null || data.length < 10) {
            return;
        }
        byte[] cmd = new byte[2];
        byte[] timelen = new byte[2];
        System.arraycopy(data, 4, cmd, 0, 2);
        System.arraycopy(data, 6, timelen, 0, 2);
        // The body length is read as a signed short. Only bodies of 1 to 32767 bytes pass the next
        // check; for anything else the whole buffer, including any packets that follow, is
        // discarded.
        short timeLen = ParseTxtFromFile.lBytesToShort(timelen);
        int cmdType = ParseTxtFromFile.lBytesToShort(cmd);
        if (timeLen <= 0) {
            return;
        }
        // Total packet size is the header plus the body. For example, a 20-byte body gives len 30.
        int len = timeLen + 10;
        // A packet that claims more bytes than were received is dropped. This method keeps no
        // partial data for a later call.
        if (len > data.length) {
            return;
        }
        // Exact fit: the buffer holds exactly one packet.
        if (len == data.length) {
            byte[] ulen = new byte[timeLen];
            System.arraycopy(data, 10, ulen, 0, timeLen);
            parse(cmdType, null, ulen);
            return;
        }
        LogUtils.d(TAG, "receiveMessage:1----cmdType:" + cmdType + "--ulen:" + ((int) timeLen) + "-length" + data.length);
        // The buffer holds more than one packet. The first is parsed, then the remainder is copied
        // out and handled recursively. For example, 45 bytes holding a 30-byte packet leave a
        // 15-byte remainder for the next call, so the recursion depth equals the number of
        // packets.
        byte[] ulen = new byte[timeLen];
        System.arraycopy(data, 10, ulen, 0, timeLen);
        parse(cmdType, null, ulen);
        byte[] revData = new byte[data.length - len];
        System.arraycopy(data, len, revData, 0, revData.length);
        receiveMessage(revData);
    }

    /**
     * Dispatches on the command code. Codes 2, 23, 9, 10, 1000, 1001, 2000, 2001, 3200, 4, 5, 11 and
     * 501 to 504 each route to one handler; any other code is silently ignored. headData is never
     * read.
     */
    public static void parse(int cmdType, byte[] headData, byte[] revData) {
        // Written as nested negated tests. The login response is the one code that passes all of
        // them and reaches login at the bottom, and every other matched code returns right after
        // its handler.
        if (cmdType != ImCmd.IM_MSG_CMD.IM_RSP_LOGIN_VALUE) {
            if (cmdType != ImCmd.IM_MSG_CMD.IM_RSP_OFFLINE_MSG_COLLECTION_PAGE_VALUE) {
                if (cmdType == ImCmd.IM_MSG_CMD.IM_RSP_OFFLINE_MSG_VALUE) {
                    rspOfflineMsg(revData);
                    return;
                }
                if (cmdType != ImCmd.IM_MSG_CMD.IM_SEND_OFFLINE_MSG_FINISH_VALUE) {
                    if (cmdType != ImCmd.IM_MSG_CMD.IM_PERSONAGE_MSG_VALUE) {
                        if (cmdType != ImCmd.IM_MSG_CMD.IM_NOTIFY_PERSONAGE_MSG_VALUE) {
                            if (cmdType == ImCmd.IM_MSG_CMD.IM_TEAM_MSG_VALUE) {
                                teamChat(revData);
                                return;
                            }
                            if (cmdType == ImCmd.IM_MSG_CMD.IM_NOTIFY_TEAM_MSG_VALUE) {
                                teamNotify(revData);
                                return;
                            }
                            if (cmdType == ImCmd.IM_MSG_CMD.IM_CMD_ERROR_VALUE) {
                                error(revData);
                                return;
                            }
                            if (cmdType != ImCmd.IM_MSG_CMD.IM_RSP_LOGOUT_VALUE) {
                                if (cmdType != ImCmd.IM_MSG_CMD.IM_BE_TAKE_OVER_VALUE) {
                                    switch (cmdType) {
                                        case ImCmd.IM_MSG_CMD.IM_RSP_CHATLIST_MSG_VALUE:
                                            receiveChatSnapshot(revData);
                                            return;
                                        case ImCmd.IM_MSG_CMD.IM_PERSONAGE_MSG_ACK_VALUE:
                                            receivePersonalAck(revData);
                                            return;
                                        case ImCmd.IM_MSG_CMD.IM_TEAM_MSG_ACK_VALUE:
                                            receiveTeamAck(revData);
                                            return;
                                        case ImCmd.IM_MSG_CMD.IM_NOTIFY_PERSONAGE_MSG_ACK_VALUE:
                                            receivePersonalNotifyAck(revData);
                                            return;
                                        case ImCmd.IM_MSG_CMD.IM_NOTIFY_TEAM_MSG_ACK_VALUE:
                                            receiveTeamNotifyAck(revData);
                                            return;
                                        default:
                                            return;
                                    }
                                }
                                // Take-over by another session: shows a message and posts
                                // OTHER_LOGIN, but does not call BaseStack.outLogin as the logout
                                // response does.
                                outLogin();
                                return;
                            }
                            // Logout response: tracked, then BaseStack.outLogin runs against
                            // whatever activity is current.
                            MsgTrackerUtils.trackerMsgCom("Im_Logout", "IM_RSP_LOGOUT_VALUE");
                            BaseStack.newIntance().outLogin(BaseStack.newIntance().currentActivity());
                            return;
                        }
                        personalNotify(revData);
                        return;
                    }
                    personalChat(revData);
                    return;
                }
                receiveSendOfflineEnd(revData);
                return;
            }
            // Collection pages are only unpacked when the flag is on; otherwise they are dropped
            // without parsing.
            if (openOfflineMsgCollection) {
                receiverOfflineCollection(revData);
                return;
            }
            return;
        }
        login(revData);
    }

    public static void login(byte[] revData) {
        try {
            // A malformed body throws InvalidProtocolBufferException, which is logged below, and
            // nothing else happens.
            ImProto.RSP_LOGIN rsp = ImProto.RSP_LOGIN.parseFrom(revData);
            if (rsp != null) {
                // toBuilder makes a copy with both tokens cleared, so the log never contains token
                // values while rsp keeps them for loginSuccess.
                LogUtils.d(TAG, "socket登录请求成功,接受服务器数据:"
                        + rsp.toBuilder().clearAccessToken().clearRefreshToken().build());
                // Only result 0 counts as success; any other value goes to imLoginFail.
                if (rsp.getResult() == 0) {
                    loginSuccess(rsp);
                } else {
                    imLoginFail(rsp);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "接受服务器数据:发生错误" + e.getMessage());
        }
    }

    private static void loginSuccess(ImProto.RSP_LOGIN rsp) {
        String token = rsp.getAccessToken();
        String refToken = rsp.getRefreshToken();
        USerUtils.setToken(token);
        USerUtils.setreToken(refToken);
        GregorianCalendar cal = new GregorianCalendar();
        SSOUtils.refreshSSO();
        cal.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        loginTime = cal.getTimeInMillis();
        // getDBName is compared with the self id of this login. When they differ, the DAO session
        // is cleared before the chat snapshot for this id is requested.
        if (rsp.getSelfId() != DBManager.getInstance().getDBName()) {
            DBManager.getInstance().clearDaoSession();
        }
        ServerCommandMsg.sendGetChatSnapshotOnThread(rsp.getSelfId());
        if (openOfflineMsgCollection) {
            ServerCommandMsg.sendGetOfflineMsgCollectionOnThread();
        }
        if (!USerUtils.getLoginStatus()) {
            USerUtils.setLoginStatus(true);
        }
        // Without the main screen in the stack, the start activity is always removed. With it, the
        // start activity is removed only while the splash screen is still on top.
        if (!BaseStack.newIntance().isContanMain()) {
            BaseStack.newIntance().removeStartActivity();
        } else if (BaseStack.newIntance().currentActivity() instanceof SplashAct) {
            BaseStack.newIntance().removeStartActivity();
        }
        // The heartbeat is started by posting to the app handler, so it runs on that handler's
        // thread after this method returns rather than inline.
        SunApp.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                SocketHelper.getInstance().startHeartbeat();
            }
        });
        // Used only when collection mode is off. One second after login, offline messages are
        // requested through both ServerCommandMsg (starting from 0) and TcpMsgHandler.
        if (!openOfflineMsgCollection) {
            SunApp.getHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ServerCommandMsg.sendGetOfflineMsgOnThread(0);
                    TcpMsgHandler.reqOfflineMsg();
                }
            }, 1000L);
        }
    }

    private static void imLoginFail(ImProto.RSP_LOGIN rsp) {
        // The failure is tracked with the full response text, before any branch is taken.
        LoginControl.me().trackerLoginFailure("A_Login_Fail", rsp.toString());
        int result = rsp.getResult();
        // Results 500, 10306 and 10307 force a logout, unless a login screen (LoginPass or
        // LoginPhone) is already showing. In that case, as for every other result, the retry
        // branch runs instead.
        if ((result == 500 || result == 10306 || result == 10307) && !(BaseStack.newIntance().currentActivity() instanceof LoginPass) && !(BaseStack.newIntance().currentActivity() instanceof LoginPhone)) {
            MsgTrackerUtils.trackerMsgCom("Im_Logout", "IM_RSP_LOGOUT_VALUE");
            BaseStack.newIntance().outLogin(BaseStack.newIntance().currentActivity());
        } else if (LoginControl.me().inceaseLoginRetryCount()) {
            LoginControl.me().delay();
            TcpMsgHandler.imLogin(SunApp.sunApp, USerUtils.getLoginName(), USerUtils.getLoginPass(), true, false, SunApp.getResourceString(R.string.tcp_backend_login));
        }
    }

    private static void uploadPrivacyAgreement(String email) {
        OutBSCommonInterface methodService = (OutBSCommonInterface) ARouter.getInstance().build("/ts_outbs/OutBSCommonServices").navigation();
        if (methodService != null) {
            methodService.uploadPrivacyAgreement(email, 0L, "1.0.0");
        }
    }

    private static void outLogin() {
        MsgTrackerUtils.trackerMsgCom("Im_Logout", "IM_BE_TAKE_OVER_VALUE");
        T.show(SunApp.sunApp.getString(R.string.had_login_from_other));
        EventBean.sendRefreshEvent(EventBean.Config.OTHER_LOGIN, "");
    }

    private static void rspOfflineMsg(byte[] revData) {
        // The event is posted before parsing, so it fires even when the body is malformed. The
        // parsed count is only logged.
        EventBean.sendRefreshEvent(EventBean.Config.OFFLINE_MSG, "");
        try {
            ImProto.RSP_OFFLINE_MSG rsp = ImProto.RSP_OFFLINE_MSG.parseFrom(revData);
            LogUtils.d(TAG, "获取到离线消息数为：" + rsp.getOfflineMsgSum());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public static void personalChat(byte[] revData) {
        try {
            count++;
            LogUtils.d(TAG, "**************** 收到第 " + count + " 条个人消息. ");
            ImProto.PERSONAGE_MSG rsp = ImProto.PERSONAGE_MSG.parseFrom(revData);
            // The ack is sent right after parsing, before conversion, so the message is
            // acknowledged even when msgToCRecord returns null.
            ServerAckMsg.sendAck(rsp);
            synchronized (msgIdMap) {
                // Duplicate ids overwrite the same entry. Only the put is synchronized; the size
                // read on the next line is not.
                msgIdMap.put(rsp.getMsgId(), 1);
            }
            LogUtils.d(TAG, "**************** 按消息id去重后个人消息总数为 " + msgIdMap.size());
            ChatRecord receiverMsg = MsgChangeHandler.msgToCRecord(rsp, 1000);
            if (receiverMsg != null) {
                // The conversation partner is the other side of the message. For example, if own
                // id is 5, sender 5 and receiver 9 give 9, while sender 9 and receiver 5 also give
                // 9.
                long product_Id = receiverMsg.getSendId() == MeUtils.getId() ? receiverMsg.getReceiId() : receiverMsg.getSendId();
                LogUtils.d(TAG, "receiverMsg:" + receiverMsg.toString());
                MsgChangeHandler.notifyUpdata(receiverMsg, true);
                // A vibration and system notification are raised only while the app is in the
                // background; the UI update above happens in both cases.
                if (!SunApp.getAppLifecycleHandler().isApplicationInForeground()) {
                    NotifyUtil.startVibrateAndNotify(SunApp.sunApp, 1, 0L, product_Id, receiverMsg, null);
                }
                MsgTrackerUtils.trackerReceiveMsg(rsp.getTimestamp(), rsp.getMsgId(), rsp.getSenderId(), rsp.getRecverId(), false);
            } else {
                LogUtils.d(TAG, "**************** MsgChangeHandler.msgToCRecord 解析失败");
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "接受服务器数据:发生错误" + e.getMessage());
        }
    }

    public static void teamChat(byte[] revData) {
        try {
            groupCount++;
            LogUtils.d(TAG, "**************** 收到第 " + groupCount + " 条群消息. ");
            ImProto.TEAM_MSG rsp = ImProto.TEAM_MSG.parseFrom(revData);
            ServerAckMsg.sendAck(rsp);
            // Unlike personalChat, the message is acked and tracked before any check, so a message
            // for an unknown group is still acknowledged.
            MsgTrackerUtils.trackerReceiveMsg(rsp.getTimestamp(), rsp.getMsgId(), rsp.getSenderId(), rsp.getTeamId(), true);
            synchronized (groupMsgIdMap) {
                groupMsgIdMap.put(rsp.getMsgId(), 1);
            }
            LogUtils.d(TAG, "**************** 按消息id去重后群消息总数为 " + groupMsgIdMap.size());
            // A group missing from the local group table means the message is not stored or shown.
            if (GroupDBHelper.me().getDbBeanGroup("" + rsp.getTeamId()) == null) {
                LogUtils.d(TAG, "**************** 收到群 " + rsp.getTeamId() + "的群聊消息, 但该群不存在, 丢弃该消息");
                return;
            }
            ChatRecord receiverMsg = MsgChangeHandler.msgToCRecord(rsp, 2000);
            if (receiverMsg != null) {
                // For groups the conversation id is the team id, not the sender.
                long product_Id = receiverMsg.getTeamId();
                MsgChangeHandler.notifyUpdata(receiverMsg, true);
                if (!SunApp.getAppLifecycleHandler().isApplicationInForeground()) {
                    NotifyUtil.startVibrateAndNotify(SunApp.sunApp, 1, 0L, product_Id, receiverMsg, null);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "接受服务器数据:发生错误" + e.getMessage());
        }
    }

    private static void personalNotify(byte[] revData) {
        try {
            ImProto.NOTIFY_MSG obj = ImProto.NOTIFY_MSG.parseFrom(revData);
            int typeCode = obj.getNotifyType();
            // Each known type goes to one PersonalNotify method. Unknown types run no handler but
            // are still tracked and acked below.
            if (typeCode == ImNotify.IM_NOTIFY_TYPE.UPDATE_HEAD_IMG_VALUE) {
                PersonalNotify.updateHeadImg(obj);
            } else if (typeCode != ImNotify.IM_NOTIFY_TYPE.INVITE_MULTI_MEETING_VALUE) {
                if (typeCode != ImNotify.IM_NOTIFY_TYPE.SCHEDULE_NOTICE_VALUE) {
                    switch (typeCode) {
                        case ImNotify.IM_NOTIFY_TYPE.INVIT_MEETING_VALUE:
                            PersonalNotify.inviteMeeting(obj, ImNotify.IM_NOTIFY_TYPE.INVIT_MEETING_VALUE);
                            break;
                        case ImNotify.IM_NOTIFY_TYPE.JOIN_MEETING_VALUE:
                            PersonalNotify.joinMeeting(obj);
                            break;
                        case ImNotify.IM_NOTIFY_TYPE.LEAVE_MEETING_VALUE:
                            PersonalNotify.leaveMeeting(obj);
                            break;
                        case ImNotify.IM_NOTIFY_TYPE.FINISH_MEETING_VALUE:
                            PersonalNotify.finishMeeting(obj);
                            break;
                    }
                } else {
                    PersonalNotify.appNotice(obj);
                }
            } else {
                PersonalNotify.inviteMultiMeeting(obj, 111);
            }
            // Tracking and the ack (false marks it as personal) run only after a successful parse,
            // whatever the type.
            MsgTrackerUtils.trackerReceiveMsg(obj.getTimestamp(), obj.getMsgId(), obj.getSenderId(), obj.getRecverId(), false);
            ServerAckMsg.sendAck(obj, false);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private static void teamNotify(byte[] revData) {
        try {
            ImProto.NOTIFY_MSG obj = ImProto.NOTIFY_MSG.parseFrom(revData);
            ChatRecord receiverMsg = null;
            int typeCode = obj.getNotifyType();
            // Each TeamNotify method returns a ChatRecord to show or null. Types not listed leave
            // receiverMsg null, so nothing is displayed, but the notice is still tracked and
            // acked.
            if (typeCode != ImNotify.IM_NOTIFY_TYPE.JOIN_TEAM_VALUE) {
                if (typeCode == ImNotify.IM_NOTIFY_TYPE.ADD_TEAM_MEMBER_VALUE) {
                    receiverMsg = TeamNotify.addTeamMember(obj);
                } else if (typeCode == ImNotify.IM_NOTIFY_TYPE.DEL_TEAM_MEMBER_VALUE) {
                    receiverMsg = TeamNotify.delTeamMember(obj);
                } else if (typeCode != ImNotify.IM_NOTIFY_TYPE.UPDATE_TEAM_NAME_VALUE) {
                    if (typeCode != ImNotify.IM_NOTIFY_TYPE.INVIT_MEETING_VALUE) {
                        if (typeCode == ImNotify.IM_NOTIFY_TYPE.FINISH_MEETING_VALUE) {
                            receiverMsg = TeamNotify.finishMeeting(obj);
                        }
                    } else {
                        receiverMsg = TeamNotify.teamMeeting(obj);
                    }
                } else {
                    receiverMsg = TeamNotify.updateTeamName(obj);
                }
            } else {
                receiverMsg = TeamNotify.joinTeam(obj);
            }
            if (receiverMsg != null) {
                long product_Id = receiverMsg.getSendId() == MeUtils.getId() ? receiverMsg.getReceiId() : receiverMsg.getSendId();
                LogUtils.d(TAG, "receiverMsg:" + receiverMsg.toString());
                // Team notices update the chat UI only; no vibration or system notification is
                // raised here.
                MsgChangeHandler.notifyUpdata(receiverMsg, true);
            }
            MsgTrackerUtils.trackerReceiveMsg(obj.getTimestamp(), obj.getMsgId(), obj.getSenderId(), obj.getRecverId(), true);
            // Acked with true, the team flag, after tracking.
            ServerAckMsg.sendAck(obj, true);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private static void receivePersonalAck(byte[] revData) {
        try {
            ImProto.PERSONAGE_MSG_ACK rsp = ImProto.PERSONAGE_MSG_ACK.parseFrom(revData);
            if (rsp != null) {
                String msgId = rsp.getMsgId();
                // The ack clears the message from the pending-send map whichever branch follows.
                ServerTxMsg.sendList.remove(msgId);
                long friendId = rsp.getRecverId();
                // A message held in recallList is updated from that in-memory record and removed
                // from the list, without a UI event. Otherwise the stored record is loaded by id,
                // updated and broadcast as "update.msg". If neither exists, only tracking runs.
                if (ServerTxMsg.recallList.containsKey(msgId)) {
                    ChatRecord record = ServerTxMsg.recallList.get(msgId);
                    record.setSendId(rsp.getSenderId());
                    record.setReceiId(rsp.getRecverId());
                    // Status 1 is written together with the server's sender, receiver and
                    // timestamp, replacing the locally assigned values.
                    record.setMsgSendStatus(1);
                    record.setTime(rsp.getTimestamp());
                    ChatRecordDBHelper.me().upDbMsg(record);
                    ServerTxMsg.recallList.remove(msgId);
                } else {
                    ChatRecord dbChatRecord = ChatRecordDBHelper.me().getDbMsgMsgId(msgId);
                    if (dbChatRecord != null) {
                        LogUtils.d(TAG, "receivePersonalAck:" + dbChatRecord.toString());
                        dbChatRecord.setSendId(rsp.getSenderId());
                        dbChatRecord.setReceiId(rsp.getRecverId());
                        dbChatRecord.setMsgSendStatus(1);
                        dbChatRecord.setTime(rsp.getTimestamp());
                        ChatRecordDBHelper.me().upDbMsg(dbChatRecord);
                        MsgManager.sendUserChatMsg(dbChatRecord, "update.msg");
                    }
                }
                MsgTrackerUtils.trackerReceiveAckMsg(rsp.getTimestamp(), rsp.getMsgId(), rsp.getSenderId(), rsp.getRecverId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void receiveTeamAck(byte[] revData) {
        try {
            ImProto.TEAM_MSG_ACK rsp = ImProto.TEAM_MSG_ACK.parseFrom(revData);
            if (rsp != null) {
                String msgId = rsp.getMsgId();
                ServerTxMsg.sendList.remove(msgId);
                long friendId = rsp.getTeamId();
                if (ServerTxMsg.recallList.containsKey(msgId)) {
                    ChatRecord record = ServerTxMsg.recallList.get(msgId);
                    // Unlike the personal ack, only the send status changes; ids and time keep
                    // their local values.
                    record.setMsgSendStatus(1);
                    ChatRecordDBHelper.me().upDbMsg(record);
                    ServerTxMsg.recallList.remove(msgId);
                } else {
                    ChatRecord dbChatRecord = ChatRecordDBHelper.me().getDbMsgMsgId(msgId);
                    if (dbChatRecord != null) {
                        dbChatRecord.setMsgSendStatus(1);
                        ChatRecordDBHelper.me().upDbMsg(dbChatRecord);
                        MsgManager.sendUserChatMsg(dbChatRecord, "update.msg");
                    }
                }
                // Tracked with the team id in the receiver position.
                MsgTrackerUtils.trackerReceiveAckMsg(rsp.getTimestamp(), msgId, rsp.getSenderId(), friendId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void receivePersonalNotifyAck(byte[] revData) {
        try {
            ImProto.NOTIFY_MSG_ACK rsp = ImProto.NOTIFY_MSG_ACK.parseFrom(revData);
            if (rsp != null) {
                LogUtils.d(TAG, "socket接受群通知消息的ack：" + rsp);
                // Notice acks change no state; they are only logged and tracked.
                MsgTrackerUtils.trackerReceiveAckMsg(rsp.getTimestamp(), rsp.getMsgId(), rsp.getSenderId(), rsp.getRecverId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void receiveTeamNotifyAck(byte[] revData) {
        try {
            ImProto.NOTIFY_MSG_ACK rsp = ImProto.NOTIFY_MSG_ACK.parseFrom(revData);
            if (rsp != null) {
                LogUtils.d(TAG, "socket接受群通知消息的ack：" + rsp);
                MsgTrackerUtils.trackerReceiveAckMsg(rsp.getTimestamp(), rsp.getMsgId(), rsp.getSenderId(), rsp.getRecverId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void receiveChatSnapshot(byte[] revData) {
        try {
            ImProto.RSP_CHATLIST rsp = ImProto.RSP_CHATLIST.parseFrom(revData);
            // An empty or missing item list leaves the stored chat list untouched and only logs.
            if (rsp != null && rsp.getItemsList() != null && !rsp.getItemsList().isEmpty()) {
                LogUtils.d(TAG, "**************** 收到会话列表数据 " + rsp.getItemsList());
                List<ChatMsg> list = new ArrayList<>();
                for (ImProto.ChatListItem item : rsp.getItemsList()) {
                    ChatMsg chat = ChatMsg.snapshot2ChatMsg(item);
                    // Items that fail conversion are skipped, so the stored list can be shorter
                    // than the server's.
                    if (chat != null) {
                        list.add(chat);
                    }
                }
                ChatMsgDao dao = DBManager.getInstance().getDaoSession().getChatMsgDao();
                // The table is emptied and then refilled, so the snapshot fully replaces earlier
                // rows. If every item failed conversion, the table ends up empty and the refresh
                // event still fires.
                dao.deleteAll();
                dao.insertOrReplaceInTx(list);
                EventBean.sendRefreshEvent(EventBean.Config.REFRESH_SNAPSHOT, "");
                return;
            }
            LogUtils.d(TAG, "receiveChatSnapshot 获取为空");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Collection layout: 4-byte packet count, then packets each with cmd at +4, body length at +6, body at +10.
    private static void receiverOfflineCollection(byte[] revData) {
        try {
            byte[] size = new byte[4];
            System.arraycopy(revData, 0, size, 0, 4);
            // The packet count is decoded by lBytesToInt from the first four bytes; packets start
            // at offset 4.
            int len = ParseTxtFromFile.lBytesToInt(size);
            int index = 4;
            for (int i = 0; i < len; i++) {
                byte[] ulen = new byte[2];
                byte[] cmdbyte = new byte[2];
                System.arraycopy(revData, index + 4, cmdbyte, 0, 2);
                System.arraycopy(revData, index + 6, ulen, 0, 2);
                // Masked with 0xFFFF, so the length is unsigned (0 to 65535), unlike the signed
                // check in receiveMessage. A zero length yields an empty body that is still passed
                // to parse.
                int ulenS = ParseTxtFromFile.lBytesToShort(ulen) & 0xFFFF;
                short cmdS = ParseTxtFromFile.lBytesToShort(cmdbyte);
                byte[] revDatas = new byte[ulenS];
                System.arraycopy(revData, index + 10, revDatas, 0, ulenS);
                // Moves to the next packet. For example, a packet at index 4 with a 20-byte body
                // puts the next one at 34.
                index += ulenS + 10;
                // Each inner packet goes through parse directly, skipping receiveMessage's checks.
                // Truncated data throws out of the loop, leaving earlier packets already handled.
                parse(cmdS, null, revDatas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "解析动态离线消息包错误：" + e.getMessage());
        }
    }

    private static void receiveSendOfflineEnd(byte[] revData) {
        // The body is ignored; only the refresh event is posted.
        EventBean.sendGetOfflineMsgRefreshUIEvent();
        LogUtils.d(TAG, "获取发送离线消息结束");
    }

    public static void error(byte[] revData) {
        // Bodies of zero or one byte are ignored without parsing.
        if (revData != null && revData.length > 1) {
            try {
                ImProto.CMD_ERROR cmdError = ImProto.CMD_ERROR.parseFrom(revData);
                int result = cmdError.getErrorCode();
                if (result == ImCmd.IM_ERROR_CODE.IM_NO_ERROR_VALUE) {
                    LogUtils.d(TAG, "socket请求错误：IM_NO_ERROR_VALUE.");
                } else if (result == ImCmd.IM_ERROR_CODE.NOT_FIND_INTERFACE_VALUE) {
                    LogUtils.d(TAG, "socket请求错误：NOT_FIND_INTERFACE_VALUE");
                } else if (result == ImCmd.IM_ERROR_CODE.NOT_LOGIN_VALUE) {
                    LogUtils.d(TAG, "socket未登录,执行登录流程. NOT_LOGIN_VALUE");
                    // Only this code triggers an action, by starting TcpService with the relogin
                    // call; every other code is only logged.
                    ServiceHandler.me().startService(SunApp.sunApp, TcpService.SOCKET_CONNECT_CALL_RELOGIN, null);
                } else if (result == ImCmd.IM_ERROR_CODE.CANNOT_SEND_PERSONAGE_NOTIFY_SELF_VALUE) {
                    LogUtils.d(TAG, "socket未登录,执行登录流程. CANNOT_SEND_PERSONAGE_NOTIFY_SELF_VALUE");
                } else if (result != ImCmd.IM_ERROR_CODE.IS_NOT_TEAM_MEMBER_VALUE) {
                    LogUtils.d(TAG, "socket请求错误：未知错误，错误码：" + result);
                } else {
                    LogUtils.d(TAG, "socket未登录,执行登录流程. IS_NOT_TEAM_MEMBER_VALUE");
                }
            } catch (Exception e) {
            }
        }
    }
}
