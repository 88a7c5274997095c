/*
 * Turns group notification messages from the server into chat records for display and keeps the
 * local group table in step with them. Each handler parses the message's JSON payload into a
 * NotifyBean and builds a ChatRecord from the message ids and timestamp. It then rewrites the
 * record's text from string resources and from user names looked up in the user database, and
 * updates the stored Group's members or name. Handlers return null when any step throws, or when
 * no record should be shown, such as when the current user is the one removed.
 */
package sun.subaux.im.login;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sun.recover.im.SunApp;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.notifybean.GroupNotify;
import sun.recover.im.chat.notifybean.NotifyBean;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.SPFUtil;
import sun.recover.utils.T;
import sun.subaux.backstage.group.HttpGroupUtils;
import sun.subaux.im.usermanager.MeUtils;

public class TeamNotify {

    /**
     * Handles removal of members, where the payload's userId is a comma-separated id list. If that
     * list contains the current user's id, the group is deleted locally, an open chat screen for
     * this group is closed with a toast, and null is returned. Otherwise the removed ids are taken
     * out of the stored member list, and a record naming the removed users is returned.
     */
    public static ChatRecord delTeamMember(ImProto.NOTIFY_MSG msg) {
        try {
            NotifyBean notifyBean = JSON.parseObject(msg.getJsonMsg(), NotifyBean.class);

//            删除本地
            if (Arrays.asList(notifyBean.getUserId().split(",")).contains("" + MeUtils.getId())) {
                GroupDBHelper.me().delDbBeanGroup("" + msg.getRecverId());

                if (BaseStack.newIntance().currentActivity() instanceof USerChatAct) {
                    USerChatAct userChatAct = (USerChatAct) BaseStack.newIntance().currentActivity();

                    ChatMsg chatMsg = userChatAct.getuSer();

                    // The open screen is closed only when its chat has source type 1 and its send
                    // id equals the group id the notification was addressed to.
                    if (chatMsg.getSourceType() == 1 && Long.parseLong(chatMsg.getSendId()) == msg.getRecverId()) {
                        userChatAct.tickOutGroup();
                        T.show(userChatAct.getString(R.string.removed_from_group_chat));

                    }
                }

                return null;
            }

//              更新本地列表
            ChatRecord record = ChatMsgSend.notifyGroupToCRecord(msg.getJsonMsg(), msg.getMsgId(), msg.getSenderId(), msg.getRecverId(), msg.getTimestamp(), 1);

            Group group = GroupDBHelper.me().getDbBeanGroup("" + msg.getRecverId());
            if (null != group) {
                String[] delmemberIds = notifyBean.getUserId().split(",");

                String oldMembers = group.getUserIds();
                // The set drops duplicate ids from the stored list, so each remaining member
                // appears once, but HashSet does not keep order. Example: stored "1,2,3" with
                // removed "2" gives "1,3" or "3,1".
                Set<String> old_userIds = new HashSet<>();
                for (String string : oldMembers.split(",")) {
                    old_userIds.add(string);
                }

                for (String delmemberId : delmemberIds) {
                    old_userIds.remove(delmemberId);
                }

                StringBuilder stringBuilder = new StringBuilder();
                // flag puts a comma before every id except the first, so the rebuilt string has no
                // leading or trailing comma.
                boolean flag = true;
                for (String user_id : old_userIds) {
                    if (flag) {
                        stringBuilder.append(user_id);
                        flag = false;
                    } else {
                        stringBuilder.append(",").append(user_id);
                    }
                }

                group.setUserIds(stringBuilder.toString());

                GroupDBHelper.me().updataBeanGroup(group);
            }


            //            拼接删除的名字
            String removeUserNameStrs = getRemoveUserNameStrs(notifyBean.getUserId());

            // Ids with no stored user are left out of the name list inserted into the exit text.
            record.setMsg(SunApp.sunApp.getString(R.string.other_exit_group, removeUserNameStrs));
            return record;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps a comma-separated id list to display names, skipping empty ids and ids not found in the
     * user database. Example: for "5,,7" where only 7 is stored, the result is that user's name
     * alone.
     */
    private static String getRemoveUserNameStrs(String ids_str) {
        if (TextUtils.isEmpty(ids_str)) {
            return "";
        }
        String ids[] = ids_str.split(",");
        StringBuilder nameBuilder = new StringBuilder();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
                User user = UserDBHelper.me().getUSer(id);
                if (null != user) {
                    nameBuilder.append(GlobalUtils.buildName(user)).append(",");
                }
            }
        }
        String sends = "";
        // Every name is appended with a trailing comma, so the builder contains a comma exactly
        // when at least one name was added, and then the last character is cut. Otherwise the
        // builder is empty and the result is "".
        if (nameBuilder.toString().contains(",")) {
            sends = nameBuilder.substring(0, nameBuilder.length() - 1);
        } else {
            sends = nameBuilder.toString();
        }
        return sends;
    }


    /**
     * Handles invited members. The text begins with the inviter's display name, or the raw sender
     * id when the inviter is not stored, and uses a separate resource when the current user is the
     * inviter. If the group is not stored, its info is fetched over HTTP together with the record;
     * otherwise the new ids are appended to the stored member string.
     */
    public static ChatRecord addTeamMember(ImProto.NOTIFY_MSG msg) {
        try {
            NotifyBean notifyBean = JSON.parseObject(msg.getJsonMsg(), NotifyBean.class);

            //本地列表
            ChatRecord record = ChatMsgSend.notifyGroupToCRecord(msg.getJsonMsg(), msg.getMsgId(), msg.getSenderId(),
                    msg.getRecverId(), msg.getTimestamp(), 1);
            //获取邀请人
            User jqrUser = UserDBHelper.me().getUSer(msg.getSenderId() + "");
            //如果是自己邀请的
            if (msg.getSenderId() == MeUtils.getId()) {
                if (null != jqrUser) {
                    record.setMsg(GlobalUtils.buildName(jqrUser) + SunApp.sunApp.getString(R.string.invited_join_group_chat,
                            GroupNotify.getMsgString(notifyBean.getUserId())));
                } else {
                    record.setMsg(record.getSendId() + SunApp.sunApp.getString(R.string.invited_join_group_chat,
                            GroupNotify.getMsgString(notifyBean.getUserId())));
                }

            } else {
                if (null != jqrUser) {
                    record.setMsg(GlobalUtils.buildName(jqrUser) + SunApp.sunApp.getString(R.string.invited_join_group_chat_by_other,
                            GroupNotify.getMsgString(notifyBean.getUserId())));
                } else {
                    record.setMsg(record.getSendId() + SunApp.sunApp.getString(R.string.invited_join_group_chat_by_other,
                            GroupNotify.getMsgString(notifyBean.getUserId())));
                }

            }

            Group group = GroupDBHelper.me().getDbBeanGroup(record.getTeamId() + "");
            if (null == group) {
                //            更新本地列表
                HttpGroupUtils.getGroupInfo(record, record.getTeamId());
            } else {
                String oldMembers = group.getUserIds();

                String userIds = notifyBean.getUserId();
                if (null != userIds && null != oldMembers) {
                    // This is plain concatenation: "1,2" plus "3,4" gives "1,2,3,4". Ids already
                    // present are not filtered out, and nothing is written when either string is
                    // null.
                    oldMembers = oldMembers + "," + userIds;
                    group.setUserIds(oldMembers);
                    GroupDBHelper.me().updataBeanGroup(group);
                }
            }

            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 收到入群通知消息
     */
    public static ChatRecord joinTeam(ImProto.NOTIFY_MSG msg) {
        // Only parses the payload and returns null in every case, so this notification yields no
        // chat record.
        try {
            NotifyBean notifyBean = JSON.parseObject(msg.getJsonMsg(), NotifyBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 群组名称修改
     */
    public static ChatRecord updateTeamName(ImProto.NOTIFY_MSG msg) {
        // The new name is stored on the local group when that group exists. The record text is the
        // resource text followed by the name, prefixed with "你" when the current user made the
        // change. Otherwise the prefix is the sender's real name, or the sender id when the sender
        // is not stored.
        try {

            NotifyBean notifyBean = JSON.parseObject(msg.getJsonMsg(), NotifyBean.class);
            String newGroupName = notifyBean.getName();

//           更新本地
            Group group = GroupDBHelper.me().getDbBeanGroup(msg.getRecverId() + "");
            if (null != group) {
                group.setName(newGroupName);
                GroupDBHelper.me().updataBeanGroup(group);
            }

//           本地列表
            ChatRecord record = ChatMsgSend.notifyGroupToCRecord(msg.getJsonMsg(), msg.getMsgId(), msg.getSenderId(), msg.getRecverId(), msg.getTimestamp(), 1);

            if (MeUtils.getId() == msg.getSenderId()) {
                // The quoted '%s' is appended to the resource text before String.format runs, so
                // the new name ends up in single quotes after that text.
                String text = String.format(SunApp.sunApp.getResources().getString(R.string.string_alert_group_name2) + "'%s'", newGroupName);
                record.setMsg("你" + text);
            } else {
                User user = UserDBHelper.me().getUSer(record.getSendId() + "");
                String text = String.format(SunApp.sunApp.getResources().getString(R.string.string_alert_group_name2) + "'%s'", newGroupName);
                record.setMsg((null != user ? user.getRealName() : record.getSendId() + "") + text);
            }

            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 会议通知
     */
    public static ChatRecord teamMeeting(ImProto.NOTIFY_MSG msg) {
        // Handles the start of a meeting. The text names the sender and says whether the meeting
        // is voice (hasVideo 0) or video, and it is left as built when the sender is unknown or
        // has no real name. If a video call is already on the activity stack, a reply carrying the
        // meeting code goes back to the sender as a type 102 user notification, and the record is
        // returned early. Otherwise the host id and the listed participants are saved to
        // preferences.
        try {
            NotifyBean notifyBean = JSON.parseObject(msg.getJsonMsg(), NotifyBean.class);
//           本地列表
            ChatRecord record = ChatMsgSend.notifyGroupToCRecord(msg.getJsonMsg(), msg.getMsgId(),
                    msg.getSenderId(), msg.getRecverId(), msg.getTimestamp(), 1);

            User user = UserDBHelper.me().getUSer(msg.getSenderId() + "");
            if (user != null && !TextUtils.isEmpty(user.getRealName())) {
                if (notifyBean.getHasVideo() == 0) {
                    String text = SunApp.sunApp.getResources().getString(R.string.string_start_voice_meeting);
                    record.setMsg(GlobalUtils.buildName(user) + text);
                } else {
                    String text = SunApp.sunApp.getResources().getString(R.string.string_start_video_meeting);
                    record.setMsg(GlobalUtils.buildName(user) + text);
                }

            }

            if (BaseStack.newIntance().isConstainCallVideo()) {
//            正在通话中，回复 reason 2
                NotifyBean notReadyBean = new NotifyBean();
                notReadyBean.setReason(2);
                notReadyBean.setMeetingCode(notifyBean.getMeetingCode());

                ChatRecord chatMsg_n_2 = ChatMsgSend.notifyUSerDbMsg(notReadyBean.toJson(), msg.getSenderId(), 102);
                ServerTxMsg.sendUSerNotifyMsg(chatMsg_n_2);
                return record;
            }


            // Builds a quoted id list for the database query and notes whether the current user is
            // listed. Example: "3,,9" becomes "'3','9'", because the empty entry is skipped and
            // the last index gets no comma. An id that is not a number makes Long.valueOf throw,
            // and the method then returns null.
            String[] uids = notifyBean.getUserId().split(",");
            StringBuilder builder = new StringBuilder();
            boolean flag = false;
            for (int a = 0; a < uids.length; a++) {
                if (!TextUtils.isEmpty(uids[a])) {
                    builder.append("'" + uids[a] + "'");

                    if (a < (uids.length - 1)) {
                        builder.append(",");
                    }
                    if (Long.valueOf(uids[a]) == MeUtils.getId()) {
                        flag = true;
                    }
                }
            }
            List<User> perMeettingusers = UserDBHelper.me().queryListByIds(builder.toString());


            //保存所有与会人员
            SPFUtil.getInstance().setMeetingHostId(msg.getSenderId() + "");
            SPFUtil.getInstance().setMeetingUsers(perMeettingusers);

            if (!flag) { //操作人员中不包含自己
                return record;
            }

            //任务中包含自己
            Date date = new Date();
            long time = date.getTime();

            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 结束会议通知
     */
    public static ChatRecord finishMeeting(ImProto.NOTIFY_MSG msg) {
        // Returns null, so a meeting-end notification produces no chat record.
        return null;
    }
}
