/*
 * Converts incoming protobuf chat payloads into local ChatRecord rows and pushes them into the
 * conversation list. msgToCRecord drops messages whose id and type are already stored. It then
 * sends one-to-one messages to getPersonCRecord and group messages to the six-argument
 * getTeamCRecord, which parse the inner ByteString by IM_MSG_TYPE and then stamp the shared
 * sender, time and id fields. notifyUpdata saves a record, derives a ChatMsg and either adjusts
 * unread counts in the database (records older than ServerRxMsg.loginTime) or broadcasts it
 * through MsgManager and EventBean. getSpannableString renders the preview text of a ChatMsg and
 * also builds the summary lines of merged-forward messages.
 */
package sun.subaux.im.login;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.selvino.proto.ImCmd.IM_MSG_TYPE;
import com.selvino.proto.ImProto.File_MSG;
import com.selvino.proto.ImProto.Img_MSG;
import com.selvino.proto.ImProto.Map_Location;
import com.selvino.proto.ImProto.MsgSubject;
import com.selvino.proto.ImProto.Multi_Msg;
import com.selvino.proto.ImProto.NOTIFY_MSG;
import com.selvino.proto.ImProto.PERSONAGE_MSG;
import com.selvino.proto.ImProto.Recall_MSG;
import com.selvino.proto.ImProto.ReplyMsgInfo;
import com.selvino.proto.ImProto.TEAM_MSG;
import com.selvino.proto.ImProto.Text_MSG;
import com.selvino.proto.ImProto.Tip_Msg;
import com.selvino.proto.ImProto.Video_MSG;
import com.selvino.proto.ImProto.Voice_MSG;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.transsion.imwav.R;
import com.transsion.tslog.LogUtils;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.chat.BeanMap;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.appMsg.AppNoticeBean;
import sun.recover.im.chat.appMsg.NoticeItem;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatMsgTemp;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.MsgRealmManager;
import sun.recover.utils.CommonUtil;
import sun.recover.utils.GlobalUtils;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 消息转换器
 * 1. 将pb协议转为 ChatRecord 本地消息
 * 2. 将本地消息转为 ChatMsg 消息列表
 * 3. 更新消息列表
 */
public class MsgChangeHandler {

    /**
     * Log tag used by notifyUpdateTempChat; the conversion methods pass the same literal directly.
     */
    private static final String TAG = "ChatMsg";
    protected static final int period = 60;

    // 将单聊或群聊的pb消息转为本地ChatRecord，本地已存在时返回null
    public static <T extends GeneratedMessageLite> ChatRecord msgToCRecord(T obj, int type) {
        // A one-to-one message is looked up by msgId together with its numeric type, so the same
        // id arriving with a different type is still converted; a hit returns null so the caller
        // skips it.
        if (obj instanceof PERSONAGE_MSG) {
            PERSONAGE_MSG msg = (PERSONAGE_MSG) obj;
            ChatRecord record = ChatRecordDBHelper.me().getDbMsgMsgIdAndMsgType(msg.getMsgId(), msg.getMsgType().getNumber());
            if (record != null) {
                return null;
            }
            return getPersonCRecord(msg.getMsgType(), msg.getMsg(), msg.getTimestamp(),
                    msg.getSenderId(), msg.getRecverId(), msg.getMsgId());
        } else if (obj instanceof TEAM_MSG) {
            TEAM_MSG msg = (TEAM_MSG) obj;
            ChatRecord record = ChatRecordDBHelper.me().getDbMsgMsgIdAndMsgType(msg.getMsgId(), msg.getMsgType().getNumber());
            if (record != null) {
                return null;
            }
            return getTeamCRecord(msg.getMsgType(), msg.getMsg(), msg.getTimestamp(),
                    msg.getSenderId(), msg.getTeamId(), msg.getMsgId());
        }
        // Any other message class yields null, the same value a caller gets for a duplicate.
        return null;
    }

    // 转成本地ChatRecord
    // 用于单聊会话
    public static ChatRecord getPersonCRecord(IM_MSG_TYPE msgType, ByteString byteString, long timestamp,
                                              long senderId, long recverId, String msgId) {
        // Each branch below fills the type-specific fields of this fresh record, then the shared
        // stamping after the branches sets source type, msg type, time, ids and direction; a type
        // with no branch still gets those shared fields with an empty body.
        ChatRecord cRecord = new ChatRecord();
        try {
            // Dispatch compares the enum value; the numeric form msgType.getNumber() is what ends
            // up stored in the record.
            if (msgType.equals(IM_MSG_TYPE.TEXT_MSG)) {
                Text_MSG msg = Text_MSG.parseFrom(byteString);
                cRecord.setMsg(msg.getContext());

                // The protobuf boolean is stored as 1 or 0 with liveTime beside it; every media,
                // file and map branch copies the same pair.
                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());

            } else if (msgType.equals(IM_MSG_TYPE.PIC_MSG)) {
                Img_MSG msg = Img_MSG.parseFrom(byteString);
                cRecord.setThumUrl(msg.getThumbnailUrl());
                cRecord.setSourceUrl(msg.getSourceUrl());

                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());

            } else if (msgType.equals(IM_MSG_TYPE.VOICE_MSG)) {
                Voice_MSG msg = Voice_MSG.parseFrom(byteString);
                cRecord.setThumUrl(msg.getThumbnailUrl());
                cRecord.setSourceUrl(msg.getSourceUrl() != null ? msg.getSourceUrl() : "");
                cRecord.setMediaTime(msg.getVoiceTime());

                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());

            } else if (msgType.equals(IM_MSG_TYPE.VIDEO_MSG)) {
                Video_MSG msg = Video_MSG.parseFrom(byteString);
                cRecord.setThumUrl(msg.getThumbnailUrl());
                cRecord.setSourceUrl(msg.getSourceUrl());
                cRecord.setMediaTime(msg.getVideoTime());

                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());

            } else if (msgType.equals(IM_MSG_TYPE.FILE_MSG)) {
                File_MSG msg = File_MSG.parseFrom(byteString);
                cRecord.setSourceUrl(msg.getSourceUrl());
                // File messages reuse msg for the file name and mediaTime for the file size,
                // widened to long.
                cRecord.setMsg(msg.getFileName());  // file msg
                cRecord.setMediaTime(Long.valueOf(msg.getFileSize()));

                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());

            } else if (msgType.equals(IM_MSG_TYPE.MAP_MSG)) {

                // The location is kept as the JSON string produced by BeanMap.toJsonString in msg
                // rather than in separate record fields.
                Map_Location msg = Map_Location.parseFrom(byteString);

                BeanMap beanMap = new BeanMap();
                beanMap.setStreet(msg.getStreet());
                beanMap.setLongitude(msg.getLongitude());
                beanMap.setLatitude(msg.getLatitude());
                beanMap.setDirection(msg.getDirection());
                beanMap.setAccuracy(msg.getAccuracy());
                beanMap.setAddress(msg.getAddress());

                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());
                cRecord.setMsg(BeanMap.toJsonString(beanMap));

            } else if (msgType.equals(IM_MSG_TYPE.TIP_MSG)) {
                // Tip messages keep only their text here; tip type and tip ids are stored only by
                // the TEAM_MSG overload.
                Tip_Msg msg = Tip_Msg.parseFrom(byteString);
                cRecord.setMsg(msg.getTipText());


            } else if (msgType.equals(IM_MSG_TYPE.RECALL_MSG)) {
                // A recall swaps the fresh record for the stored original found by the recalled
                // message's id and rewrites its text to the recall notice naming the sender (empty
                // name if the user is unknown). If no original is stored, cRecord is null, the
                // shared setters below throw, the catch prints it and the method returns null.
                Recall_MSG msg = Recall_MSG.parseFrom(byteString);
                cRecord = ChatRecordDBHelper.me().getDbMsgMsgId(msg.getMsgId());
                if (cRecord != null) {
                    String name = "";
                    User user = UserDBHelper.me().getUSer("" + senderId);
                    if (user != null) name = GlobalUtils.buildName(user);
                    cRecord.setMsg(SunApp.sunApp.getString(R.string.chat_other_recall_tip, name));
                    cRecord.setMsgType(msgType.getNumber());
                    cRecord = MsgManager.setChatRecordFlagId(cRecord);
                }

            } else if (msgType.equals(IM_MSG_TYPE.MULTI_MSG)) {
                // Merged forward: each subject is converted as a one-to-one record addressed to
                // the current user, rendered through getSpannableString and joined as name:content
                // lines. For subjects A and B, msg becomes "nameA:textA\nnameB:textB" and otherMsg
                // holds both raw subjects in Base64, each followed by a comma.
                Multi_Msg msg = Multi_Msg.parseFrom(byteString);
                // With no subjects the branch only sets msg to an empty string and skips the
                // snapchat fields.
                if (msg.getSubjectsList() != null && msg.getSubjectsList().size() > 0) {
                    MsgSubject msgSubject = msg.getSubjectsList().get(0);
                    StringBuilder msgBuilder = new StringBuilder();
                    StringBuilder otherMsgs = new StringBuilder();

                    int sessionType = msg.getSessionType();
                    int position = 0;
                    for (MsgSubject sub : msg.getSubjectsList()) {
                        // A subject whose own type is MULTI_MSG goes through this same branch
                        // again, so nested forwards are flattened into one text.
                        ChatRecord record = getPersonCRecord(sub.getType(),
                                sub.getMsg(), sub.getTimestamp(), sub.getUserId(),
                                MeUtils.getId(), ChatMsgSend.getMsgid());
                        position++;

                        // The record becomes a ChatMsg only so getSpannableString can produce its
                        // preview; a null preview is appended as an empty string.
                        ChatMsg chatMsg = ChatMsg.getBeanToMsgChat(record);

                        CharSequence content = getSpannableString(chatMsg);
                        if (TextUtils.isEmpty(chatMsg.getName())) {
                            msgBuilder.append(content != null ? content : "");
                        } else {
                            msgBuilder.append(chatMsg.getName() + ":" + (content != null ? content : ""));
                        }

                        // position is already incremented, so the newline goes between entries and
                        // not after the last; with three subjects it follows the first and second
                        // only.
                        if (position < msg.getSubjectsList().size()) {
                            msgBuilder.append("\n");
                        }

                        // Base64.DEFAULT wraps its output with line breaks, so each entry carries
                        // a trailing newline before its comma, and the whole string ends with a
                        // comma.
                        otherMsgs.append(Base64.encodeToString(sub.toByteArray(), Base64.DEFAULT));
                        otherMsgs.append(",");

                    }

                    // sessionType 1 labels the forward with the group-chat string; any other value
                    // builds the label from the current user's name and the first subject's
                    // userName.
                    if (sessionType == 1) {//群聊
                        cRecord.setExtendMsg(SunApp.sunApp.getString(R.string.group_chat));
                    } else {
                        User who = UserDBHelper.me().getUSer("" + MeUtils.getId());
                        cRecord.setExtendMsg(SunApp.sunApp.getString(R.string.chat_history_and, GlobalUtils.buildName(who), msgSubject.getUserName()));
                    }

                    // The session type is kept in transitType alongside the label.
                    cRecord.setTransitType(sessionType);
                    cRecord.setOtherMsg(otherMsgs.toString());
                    cRecord.setMsg(msgBuilder.toString());

                    cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                    cRecord.setLiveTime(msg.getLiveTime());
                } else {
                    cRecord.setMsg("");
                }

            } else if (msgType.equals(IM_MSG_TYPE.REPLY_MSG)) {
                ReplyMsgInfo info = ReplyMsgInfo.parseFrom(byteString);
                // A reply stores the replied-to message id in otherMsg, the same field merged
                // forwards use for Base64 subjects; msgType tells the two apart.
                cRecord.setMsg(info.getContext());
                cRecord.setOtherMsg(info.getReplyMsgId());
            }

            // Source type 0 marks a one-to-one record and selects the first case of
            // getSpannableString. For a recall these setters also overwrite the original's time,
            // ids and msgId with the recall message's values.
            cRecord.setSourceType(0);
            cRecord.setMsgType(msgType.getNumber());
            cRecord.setTime(timestamp);
            cRecord.setSendId(senderId);
            cRecord.setReceiId(recverId);
            cRecord.setMsgId(msgId);
            // A message sent by the current user gets type 0 and send status 1; otherwise type 1,
            // with send status left as the record's default, unlike the group paths, which set it
            // to 0.
            if (MeUtils.getId() == senderId) {// 0是我 1对方
                cRecord.setType(0);
                cRecord.setMsgSendStatus(1);
            } else {
                cRecord.setType(1);
            }

        } catch (Exception e) {
            // Parse or lookup failures are only printed; the record is returned with whatever
            // fields were set before the failure.
            e.printStackTrace();
        }

        return cRecord;
    }


    /**
     * 群消息转成本地ChatRecord
     *
     * @param ptmsg
     * @return
     */
    public static ChatRecord getTeamCRecord(TEAM_MSG ptmsg) {
        // Reads everything from the TEAM_MSG itself; compared with the six-argument overload it
        // copies no snapchat flags, has no MULTI_MSG or REPLY_MSG branch and never touches chat
        // tips. The returned record is never null, since the recall branch replaces a missing
        // original.
        ChatRecord cRecord = new ChatRecord();
        try {
            if (ptmsg.getMsgType().equals(IM_MSG_TYPE.TEXT_MSG)) {
                Text_MSG msg = Text_MSG.parseFrom(ptmsg.getMsg());
                cRecord.setMsg(msg.getContext());

            } else if (ptmsg.getMsgType().equals(IM_MSG_TYPE.PIC_MSG)) {
                Img_MSG msg = Img_MSG.parseFrom(ptmsg.getMsg());
                cRecord.setThumUrl(msg.getThumbnailUrl());
                cRecord.setSourceUrl(msg.getSourceUrl());

            } else if (ptmsg.getMsgType().equals(IM_MSG_TYPE.VOICE_MSG)) {
                Voice_MSG msg = Voice_MSG.parseFrom(ptmsg.getMsg());
                cRecord.setThumUrl(msg.getThumbnailUrl());
                cRecord.setSourceUrl(msg.getSourceUrl());
                cRecord.setMediaTime(msg.getVoiceTime());

            } else if (ptmsg.getMsgType().equals(IM_MSG_TYPE.VIDEO_MSG)) {
                Video_MSG msg = Video_MSG.parseFrom(ptmsg.getMsg());
                cRecord.setThumUrl(msg.getThumbnailUrl());
                cRecord.setSourceUrl(msg.getSourceUrl());
                cRecord.setMediaTime(msg.getVideoTime());

            } else if (ptmsg.getMsgType().equals(IM_MSG_TYPE.FILE_MSG)) {
                File_MSG msg = File_MSG.parseFrom(ptmsg.getMsg());
                cRecord.setThumUrl(msg.getSourceUrl());
                cRecord.setMsg(msg.getFileName());  // file msg
                cRecord.setMediaTime(Long.valueOf(msg.getFileSize()));

            } else if (ptmsg.getMsgType().equals(IM_MSG_TYPE.MAP_MSG)) {
                Map_Location msg = Map_Location.parseFrom(ptmsg.getMsg());
                BeanMap beanMap = new BeanMap();
                beanMap.setStreet(msg.getStreet());
                beanMap.setLongitude(msg.getLongitude());
                beanMap.setLatitude(msg.getLatitude());
                beanMap.setDirection(msg.getDirection());
                beanMap.setAccuracy(msg.getAccuracy());
                beanMap.setAddress(msg.getAddress());

                cRecord.setMsg(BeanMap.toJsonString(beanMap));

            } else if (ptmsg.getMsgType().equals(IM_MSG_TYPE.RECALL_MSG)) {
                // Recall: when the original is not stored, a new record with a generated id is
                // created; either way the text becomes the recall notice with an empty name. The
                // msgId set here is replaced by ptmsg's msgId below.
                Recall_MSG msg = Recall_MSG.parseFrom(ptmsg.getMsg());
                cRecord = ChatRecordDBHelper.me().getDbMsgMsgId(msg.getMsgId());
                if (cRecord == null) {
                    cRecord = new ChatRecord();
                    cRecord.setMsgId(ChatMsgSend.getMsgid());
                }
                cRecord.setMsg(SunApp.sunApp.getString(R.string.chat_other_recall_tip, ""));
                cRecord.setTime(ptmsg.getTimestamp());
                cRecord.setMsgType(ptmsg.getMsgType().getNumber());
            } else if (ptmsg.getMsgType().equals(IM_MSG_TYPE.TIP_MSG)) {
                Tip_Msg msg = Tip_Msg.parseFrom(ptmsg.getMsg());
                cRecord.setMsg(msg.getTipText());
                // Tip type and tip ids are kept on the record only in this overload.
                cRecord.setTipType(msg.getTipType());
                cRecord.setTipIds(msg.getTipId());

            }


            // Outgoing (sender equals the current user) gets type 0 and status 1, incoming gets
            // type 1 and status 0.
            if (MeUtils.getId() == ptmsg.getSenderId()) {
                cRecord.setType(0);
                cRecord.setMsgSendStatus(1);
            } else {
                cRecord.setType(1);
                cRecord.setMsgSendStatus(0);

            }


            // Source type 1 marks a group record and selects the group case of getSpannableString.
            cRecord.setSourceType(1);
            cRecord.setMsgType(ptmsg.getMsgType().getNumber());
            cRecord.setTime(ptmsg.getTimestamp());
            cRecord.setSendId(ptmsg.getSenderId());
            cRecord.setTeamId(ptmsg.getTeamId());
            cRecord.setMsgId(ptmsg.getMsgId());


            LogUtils.d("ChatMsg", "******** 群消息内容：" + cRecord.getMsg() + " ******* msgId: " + cRecord.getMsgId());

        } catch (Exception e) {
            // On failure the error and the whole TEAM_MSG are logged, and the partly filled record
            // is still returned.
            LogUtils.e("ChatMsg", "**************解析群聊天消息发生错误: "+e.getMessage());
            LogUtils.e("ChatMsg", ptmsg.toString());
            e.printStackTrace();
        }

        return cRecord;
    }

    public static ChatRecord getTeamCRecord(IM_MSG_TYPE msgType, ByteString byteString, long timestamp, long senderId, long teamId, String msgId) {
        // Same per-type conversion as getPersonCRecord, plus group side effects through
        // MsgRealmManager: recalls remove the chat tip of the recalled message, and tips and
        // replies register reminders for this team and msgId.
        ChatRecord cRecord = new ChatRecord();
        try {
            if (msgType.equals(IM_MSG_TYPE.TEXT_MSG)) {
                Text_MSG msg = Text_MSG.parseFrom(byteString);
                cRecord.setMsg(msg.getContext());

                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());
            } else if (msgType.equals(IM_MSG_TYPE.PIC_MSG)) {
                Img_MSG msg = Img_MSG.parseFrom(byteString);
                cRecord.setThumUrl(msg.getThumbnailUrl());
                cRecord.setSourceUrl(msg.getSourceUrl());

                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());

            } else if (msgType.equals(IM_MSG_TYPE.VOICE_MSG)) {
                Voice_MSG msg = Voice_MSG.parseFrom(byteString);
                cRecord.setThumUrl(msg.getThumbnailUrl());
                cRecord.setSourceUrl(msg.getSourceUrl());
                cRecord.setMediaTime(msg.getVoiceTime());

                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());
            } else if (msgType.equals(IM_MSG_TYPE.VIDEO_MSG)) {
                Video_MSG msg = Video_MSG.parseFrom(byteString);
                cRecord.setThumUrl(msg.getThumbnailUrl());
                cRecord.setSourceUrl(msg.getSourceUrl());
                cRecord.setMediaTime(msg.getVideoTime());

                cRecord.setIsSnapchat(msg.getIsSnapchat() ? 1 : 0);
                cRecord.setLiveTime(msg.getLiveTime());
            } else if (msgType.equals(IM_MSG_TYPE.FILE_MSG)) {
                File_MSG msg = File_MSG.parseFrom(byteString);
                cRecord.setSourceUrl(msg.getSourceUrl());
                cRecord.setMsg(msg.getFileName());  // file msg
                cRecord.setMediaTime(Long.valueOf(msg.getFileSize()));
            } else if (msgType.equals(IM_MSG_TYPE.MAP_MSG)) {
                Map_Location msg = Map_Location.parseFrom(byteString);
                BeanMap beanMap = new BeanMap();
                beanMap.setStreet(msg.getStreet());
                beanMap.setLongitude(msg.getLongitude());
                beanMap.setLatitude(msg.getLatitude());
                beanMap.setDirection(msg.getDirection());
                beanMap.setAccuracy(msg.getAccuracy());
                beanMap.setAddress(msg.getAddress());

                cRecord.setMsg(BeanMap.toJsonString(beanMap));

            } else if (msgType.equals(IM_MSG_TYPE.RECALL_MSG)) {
                Recall_MSG msg = Recall_MSG.parseFrom(byteString);
                // Unlike the one-to-one path, a missing original becomes a new record with a
                // generated id, so a recall notice is still produced; the shared stamping below
                // then sets msgId to the recall message's id.
                cRecord = ChatRecordDBHelper.me().getDbMsgMsgId(msg.getMsgId());
                if (cRecord == null) {
                    cRecord = new ChatRecord();
                    cRecord.setMsgId(ChatMsgSend.getMsgid());
                }

                String name = "";
                User user = UserDBHelper.me().getUSer("" + senderId);
                if (user != null) name = GlobalUtils.buildName(user);
                cRecord.setMsg(SunApp.sunApp.getString(R.string.chat_other_recall_tip, name));
                cRecord.setTime(timestamp);
                cRecord.setMsgType(msgType.getNumber());
                // 移除被撤回消息的提醒
                MsgRealmManager.get().removeChatTip(teamId, msg.getMsgId());

            } else if (msgType.equals(IM_MSG_TYPE.TIP_MSG)) {
                Tip_Msg msg = Tip_Msg.parseFrom(byteString);
                // Tip type 0 registers a reminder for every team member; a separate test adds a
                // personal reminder when the tip id string contains the current user's id as text.
                if (msg.getTipType() == 0) {
                    MsgRealmManager.get().addChatTipForAll(teamId, msgId);
                }
                if (!TextUtils.isEmpty(msg.getTipId()) && msg.getTipId().contains("" + MeUtils.getId())) {
                    MsgRealmManager.get().addChatTipForMe(teamId, msgId);
                }
                cRecord.setMsg(msg.getTipText());
            } else if (msgType.equals(IM_MSG_TYPE.MULTI_MSG)) {
                // Builds the merged-forward text the same way as getPersonCRecord, subjects still
                // converted as one-to-one records; this branch does not copy the outer snapchat
                // flag or liveTime.
                Multi_Msg msg = Multi_Msg.parseFrom(byteString);
                if (msg.getSubjectsList() != null && msg.getSubjectsList().size() > 0) {
                    MsgSubject msgSubject = msg.getSubjectsList().get(0);
                    StringBuilder msgBuilder = new StringBuilder();
                    StringBuilder otherMsgs = new StringBuilder();

                    int sessionType = msg.getSessionType();
                    int position = 0;
                    for (MsgSubject sub : msg.getSubjectsList()) {
                        ChatRecord record = getPersonCRecord(sub.getType(),
                                sub.getMsg(), sub.getTimestamp(), sub.getUserId(),
                                MeUtils.getId(), ChatMsgSend.getMsgid());
                        position++;

                        ChatMsg chatMsg = ChatMsg.getBeanToMsgChat(record);

                        CharSequence content = getSpannableString(chatMsg);
                        if (TextUtils.isEmpty(chatMsg.getName())) {
                            msgBuilder.append(content != null ? content : "");
                        } else {
                            msgBuilder.append(chatMsg.getName() + ":" + (content != null ? content : ""));
                        }

                        if (position < msg.getSubjectsList().size()) {
                            msgBuilder.append("\n");
                        }

                        otherMsgs.append(Base64.encodeToString(sub.toByteArray(), Base64.DEFAULT));
                        otherMsgs.append(",");

                    }
                    cRecord.setTransitType(msg.getSessionType());

                    if (sessionType == 1) {//群聊
                        cRecord.setExtendMsg(SunApp.sunApp.getString(R.string.group_chat));
                    } else {
                        User who = UserDBHelper.me().getUSer("" + MeUtils.getId());
                        cRecord.setExtendMsg(SunApp.sunApp.getString(R.string.chat_history_and, GlobalUtils.buildName(who), msgSubject.getUserName()));
                    }

                    cRecord.setOtherMsg(otherMsgs.toString());
                    cRecord.setMsg(msgBuilder.toString());
                } else {
                    // No subjects leaves an empty body, as in the one-to-one path.
                    cRecord.setMsg("");
                }

            } else if (msgType.equals(IM_MSG_TYPE.REPLY_MSG)) {
                ReplyMsgInfo info = ReplyMsgInfo.parseFrom(byteString);
                // Replies mark an all-member reminder with tipType 1, whereas tip messages use 0;
                // the personal check is the same id-in-string test.
                if (info.getTipType() == 1) {
                    MsgRealmManager.get().addChatTipForAll(teamId, msgId);
                }
                if (!TextUtils.isEmpty(info.getTipId()) && info.getTipId().contains("" + MeUtils.getId())) {
                    MsgRealmManager.get().addChatTipForMe(teamId, msgId);
                }
                cRecord.setMsg(info.getContext());
                cRecord.setOtherMsg(info.getReplyMsgId());
            }

            // Same direction rule as the TEAM_MSG overload: status 1 for own messages, 0 for
            // others.
            if (MeUtils.getId() == senderId) {// 0是我 1对方
                cRecord.setType(0);
                cRecord.setMsgSendStatus(1);
            } else {
                cRecord.setType(1);
                cRecord.setMsgSendStatus(0);

            }

            // For a recall these setters overwrite the original's time, type, sender and msgId
            // with the recall message's values, so the stored original is rewritten rather than
            // kept.
            cRecord.setSourceType(1);
            cRecord.setMsgType(msgType.getNumber());
            cRecord.setTime(timestamp);
            cRecord.setSendId(senderId);
            cRecord.setTeamId(teamId);
            cRecord.setMsgId(msgId);

            LogUtils.d("ChatMsg", "******** 群消息内容：" + cRecord.getMsg() + " ******* msgId: " + cRecord.getMsgId());

        } catch (Exception e) {
            // Failures are logged; the record returned is never null here either, but may lack the
            // shared fields set above.
            LogUtils.e("ChatMsg", "**************解析群聊天消息发生错误: " + e.getMessage());
            e.printStackTrace();
        }

        return cRecord;
    }


    // 通用逻辑
    public static void upCallMsg(NOTIFY_MSG msg, String title, int type, boolean noCount) {
        // Takes the timestamp and sender from the notification message and delegates.
        upCallMsg(msg.getTimestamp(), msg.getSenderId(), title, type, noCount);
    }

    public static void upCallMsg(long time, long userId, String title, int type, boolean noCount) {
        // Builds a one-to-one record addressed to the current user with the given title as text, a
        // fresh message id, send status 1 and the fixed message type 22, then hands it to
        // notifyUpdata; the type argument becomes the direction flag (0 mine, 1 the other side).
        ChatRecord cRecord = new ChatRecord();
        cRecord.setTime(time);
        cRecord.setReceiId(MeUtils.getId());
        cRecord.setSendId(userId);
        cRecord.setMsg(title);
        cRecord.setType(type);
        cRecord.setMsgSendStatus(1);
        cRecord.setSourceType(0);
        cRecord.setMsgType(22);
        cRecord.setMsgId(ChatMsgSend.getMsgid());
        notifyUpdata(cRecord, noCount);
    }

    //更新联系人最后一条信息
    public static void notifyUpdata(ChatRecord cRecord, boolean noCount) {

        // The record is saved first, so it is stored even when no ChatMsg can be derived and the
        // method returns early.
        ChatRecordDBHelper.me().upDbMsg(cRecord);
        // 会话更新
        ChatMsg chatMsg = ChatMsg.getBeanToMsgChat(cRecord);
        if (chatMsg == null) {
            return;
        }

        // Records older than the login time only update the conversation row, without an event.
        // Unread count is 1 for a new conversation; otherwise it is the stored count, plus one
        // unless the current user sent it, e.g. stored 3 and an incoming message gives 4, an own
        // message keeps 3.
        if (cRecord.getTime() < ServerRxMsg.loginTime) {
            //登录之前的消息
            ChatMsg oldChat = ChatMsgDBHelper.me().getMsgChatId(chatMsg.getUniqueId());

            int unReadNum = 1;
            if (oldChat != null) {
                unReadNum = cRecord.getSendId() == MeUtils.getId() ? oldChat.getUnReadNum() :
                        oldChat.getUnReadNum() + 1;
            }
            chatMsg.setUnReadNum(unReadNum);
            ChatMsgDBHelper.me().upAddMsgChat(chatMsg);

        } else {
            // 消息修改更新
            if (cRecord.getMsgType() == IM_MSG_TYPE.RECALL_MSG.getNumber()) {
                MsgManager.sendUserChatMsg(cRecord, "update.msg");
            } else {
                MsgManager.sendUserChatMsg(cRecord, "user.addmsg");
            }
            // noCount is passed through unchanged; the last flag is true only when the
            // conversation's isDisturb equals 1.
            EventBean.sendMessageNewEvent(chatMsg, noCount, chatMsg.getIsDisturb() == 1 ? true : false);
        }
    }

    public static void notifyUpdateTempChat(ChatMsgTemp temp) {

        // Moves a cached temporary conversation into the conversation table: converts it, deletes
        // the cache entry by its unique id, upserts the ChatMsg and announces it.
        final ChatMsg chatMsg = temp.toChatMsg();
        if (chatMsg == null) {
            return;
        }
        LogUtils.i(TAG, "更新数据发现本地消息缓存 " + chatMsg.getName() + " " + chatMsg.getUnReadNum() + " " + chatMsg.getContent());

        //删除存储的缓存数据
        MsgRealmManager.Companion.get().deleteTempMsg(temp.getUniqueId());
        ChatMsgDBHelper.me().upAddMsgChat(chatMsg);
        // The second flag is true whenever the cached unread count is non-zero; the last follows
        // isDisturb as in notifyUpdata.
        EventBean.sendMessageNewEvent(chatMsg, chatMsg.getUnReadNum() == 0 ? false : true, chatMsg.getIsDisturb() == 1 ? true : false);
    }

    /**
     * Preview text by source type: 0 renders msg through ExpressionUtil; 1 does the same but
     * prefixes tagName and a colon unless the tag name is null, empty or equal to the current
     * user's real name, e.g. tag "Ann" and msg "hi" give "Ann:hi"; 2 reads an app-notice JSON. Any
     * other source type throws IllegalStateException.
     */
    public static CharSequence getSpannableString(ChatMsg chatMsg) {
        CharSequence message = null;


        // 0 单聊, 1 群聊, 2 应用通知
        switch (chatMsg.getSourceType()) {
            case 0:
                message = ExpressionUtil.getExpressionString(SunApp.sunApp, chatMsg.getMsg(), 14);
                break;
            case 1:
                String tagName = chatMsg.getTagName();
                if (tagName == null || tagName.equals(MeUtils.getRealname())) {
                    message = ExpressionUtil.getExpressionString(SunApp.sunApp, chatMsg.getMsg(), 14);
                } else {
                    message = (tagName == null || tagName.isEmpty()) ? ExpressionUtil.getExpressionString(SunApp.sunApp, chatMsg.getMsg(), 14) : ExpressionUtil.getExpressionString(SunApp.sunApp, tagName + ":" + chatMsg.getMsg(), 14);
                }

                break;
            case 2:
                AppNoticeBean noticeBean = null;
                try {
                    // Malformed JSON is swallowed and leaves noticeBean null, which returns null;
                    // the merged-forward builders above turn a null preview into an empty string.
                    noticeBean = JSON.parseObject(chatMsg.getMsg(), AppNoticeBean.class);
                } catch (Exception e) {

                }
                if (noticeBean == null) return message;

                // CommonUtil.getLanguageNoticeItem picks one item from the notice's list; when
                // none is found an empty SpannableString is returned rather than null.
                NoticeItem item = CommonUtil.getLanguageNoticeItem(noticeBean.items);
                if (item == null) {
                    return new SpannableString("");
                }

                // A non-empty title wins, otherwise the content, with null becoming an empty
                // string.
                String content = (item.title == null || (item.title != null && item.title.isEmpty())) ? item.content : item.title;
                content = content == null ? "" : content;

                // Text longer than 20 characters is cut to its first 20 plus "...", so a
                // 25-character title becomes 23 characters.
                if (content.length() > 20) {
                    content = content.substring(0, 20) + "...";
                }

                message = new SpannableString(content);
                break;
            default:
                throw new IllegalStateException("Unexpected value");
        }
        return message;
    }

}
