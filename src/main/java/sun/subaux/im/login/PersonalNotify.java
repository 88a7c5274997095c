/*
 * Handles incoming notification messages about meetings, app notices and avatar changes. Each
 * public method parses the notification's JSON payload with fastjson into a bean and then acts on
 * it. The meeting handlers stop media playback and, for notifications sent by another user, remove
 * or start a video call by meeting code. The app-notice handler turns the message into a chat
 * record, broadcasts it, and vibrates and notifies when the app is in the background, while the
 * avatar handler updates the avatar from its source URL. Every handler catches and prints any
 * exception, so a malformed payload never reaches the caller.
 */
package sun.subaux.im.login;

import com.alibaba.fastjson.JSON;
import com.selvino.proto.ImProto;

import java.util.Date;

import sun.recover.im.SunApp;
import sun.recover.im.chat.appMsg.AppNoticeHelper;
import sun.recover.im.chat.notifybean.NotifyBean;
import sun.recover.im.chat.notifybean.UserAvatarBean;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.manager.MediaPlayHandler;
import sun.recover.module.BaseStack;
import sun.recover.utils.NotifyUtil;
import sun.subaux.im.usermanager.MeUtils;

public class PersonalNotify {

    /**
     * One minute in milliseconds (60000); joinMeeting only starts a meeting for a notification
     * younger than this.
     */
    private final static int period = 1000 * 60;

    public static void inviteMeeting(ImProto.NOTIFY_MSG pbMsg, int what) {
        // Single-meeting invitations pass isSingle as true, while inviteMultiMeeting passes false
        // into the same internal method.
        internalInviteMeeting(pbMsg, true, what);
    }

    public static void inviteMultiMeeting(ImProto.NOTIFY_MSG pbMsg, int what) {
        internalInviteMeeting(pbMsg, false, what);
    }

    private static void internalInviteMeeting(ImProto.NOTIFY_MSG pbMsg, boolean isSingle, int what) {
        try {
            NotifyBean notifyBean = JSON.parseObject(pbMsg.getJsonMsg(), NotifyBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void finishMeeting(ImProto.NOTIFY_MSG pbMsg) {
        try {
            NotifyBean notifyBean = JSON.parseObject(pbMsg.getJsonMsg(), NotifyBean.class);
            MediaPlayHandler.me().stopMediaPlayer();
            // Only a finish notification sent by someone else removes the local video call for
            // that meeting code.
            if (pbMsg.getSenderId() != MeUtils.getId()) {
                BaseStack.newIntance().removeVideoCall(notifyBean.getMeetingCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void leaveMeeting(ImProto.NOTIFY_MSG pbMsg) {
        try {
            NotifyBean notifyBean = JSON.parseObject(pbMsg.getJsonMsg(), NotifyBean.class);
            MediaPlayHandler.me().stopMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void joinMeeting(ImProto.NOTIFY_MSG pbMsg) {
        try {
            NotifyBean notifyBean = JSON.parseObject(pbMsg.getJsonMsg(), NotifyBean.class);
            MediaPlayHandler.me().stopMediaPlayer();

            // The user's own join notifications stop playback but go no further.
            if (pbMsg.getSenderId() == MeUtils.getId()) return;

            // Compares the current epoch milliseconds with the message timestamp: a notification
            // stamped 30000 ms ago starts the meeting, while one 90000 ms old is ignored.
            if (new Date().getTime() - pbMsg.getTimestamp() < period) {
                BaseStack.newIntance().startMeeting(notifyBean.getMeetingCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void appNotice(ImProto.NOTIFY_MSG pbMsg) {
        try {
            NotifyBean notifyBean = JSON.parseObject(pbMsg.getJsonMsg(), NotifyBean.class);
            if (pbMsg.getSenderId() != MeUtils.getId()) {
                ChatRecord record = AppNoticeHelper.noticeToChatRecord(pbMsg);
                MsgChangeHandler.notifyUpdata(record, true);
                // Vibration and a system notification fire only when the app is in the background;
                // in the foreground the chat record update is delivered alone.
                if (!SunApp.getAppLifecycleHandler().isApplicationInForeground()) {
                    NotifyUtil.startVibrateAndNotify(SunApp.sunApp, 1, 112L, pbMsg.getSenderId(), record, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateHeadImg(ImProto.NOTIFY_MSG pbMsg) {
        try {
            UserAvatarBean notifyBean = JSON.parseObject(pbMsg.getJsonMsg(), UserAvatarBean.class);
            notifyBean.updateAvatar(notifyBean.getSourceUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
