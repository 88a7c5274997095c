/*
 * Builds ChatRecord objects for outgoing messages and local notices, each stamped with a generated
 * id and the current time unless the caller supplies them. The text, tip and notifyDbMsg builders
 * set the current user as sender. The notifyUSer, notifyChatRecord and notifyGroupToCRecord
 * builders set the current user as receiver and leave the flag id to
 * MsgManager.setChatRecordFlagId.
 */
package sun.recover.im.chat;

import android.text.TextUtils;

import java.util.UUID;

import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.subaux.im.usermanager.MeUtils;

public class ChatMsgSend {

	/**
	 * The id has the form millis, underscore, upper-case UUID. The random UUID keeps ids distinct
	 * when two are made in the same millisecond.
	 */
	public static String getMsgid() {
		return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().toUpperCase();
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * type is fixed at 0, which AdapterChatMsg renders with its TX layouts. When by is 1, from is
	 * stored as the team id; any other value stores it as the receiver id, and by itself becomes
	 * sourceType. url fills both localUrl and localVideo, and from is also kept as the flag text.
	 */
	public static ChatRecord textToDbMsg(String content, String id, long from,
										 int by, String url, String filePath, String baseFile, int mediaType,
										 long mediaTime,boolean isSnapchat,int liveTime) {
		ChatRecord db = new ChatRecord();
		db.setMsg(content);
		db.setType(0);
		// A null or empty id gets a freshly generated one; a non-empty caller id is kept
		// unchanged.
		db.setMsgId(TextUtils.isEmpty(id) ? getMsgid() : id);
		db.setMsgType(mediaType);
		db.setTime(getTime());
		if (by == 1) {
			db.setTeamId(from);
		} else {
			db.setReceiId(from);
		}
		db.setSendId(MeUtils.getId());
		db.setSourceType(by);
		db.setLocalUrl(url);
		db.setLocalVideo(url);
		db.setSourceUrl(baseFile);
		db.setThumUrl(filePath);
		db.setMediaTime(mediaTime);
		db.setFlag(from + "");
		db.setIsSnapchat(isSnapchat?1:0);
		db.setLiveTime(liveTime);
		return db;
	}


	/**
	 * The sourceType argument becomes msgType. The record's own sourceType is fixed at 1, and
	 * teamId is always set.
	 */
	public static ChatRecord tipToDbMsg(String content, long teamId, int sourceType, String key,
										int mediaTime,boolean isSnapchat,int liveTime,int tipTYpe) {
		ChatRecord db = new ChatRecord();
		db.setMsg(content);
		db.setType(0);
		db.setMsgId(getMsgid());
		db.setMsgType(sourceType);
		db.setTime(getTime());
		db.setTeamId(teamId);
		db.setMediaTime(mediaTime);
		db.setSendId(MeUtils.getId());
		db.setSourceType(1);
		db.setTipIds(key);
		db.setIsSnapchat(isSnapchat?1:0);
		db.setLiveTime(liveTime);
		db.setTipType(tipTYpe);
		return db;
	}

	public static ChatRecord notifyDbMsg(String content, long teamId, int mediaType) {
		ChatRecord db = new ChatRecord();
		db.setMsg(content);
		db.setType(0);
		db.setMsgId(getMsgid());
		// msgType 20 makes AdapterChatMsg render this row with the NOTIFY layout whatever its
		// type. The mediaType argument is stored in mediaTime.
		db.setMsgType(20);
		db.setTime(getTime());
		db.setTeamId(teamId);
		db.setMediaTime(mediaType);
		db.setSendId(MeUtils.getId());
		db.setSourceType(1);
		return db;
	}


	public static ChatRecord notifyUSerDbMsg(String content, long teamId,int mediaType) {
		// Same as the four-argument form with type 0.
		return notifyUSerDbMsg(content, teamId, mediaType, 0);
	}

	/**
	 * mediaType fills both msgType and mediaTime, teamId is stored as the sender, and the current
	 * user is the receiver.
	 */
	public static ChatRecord notifyUSerDbMsg(String content, long teamId,int mediaType, int type) {
		ChatRecord db = new ChatRecord();
		db.setMsg(content);
		db.setType(type);
		db.setMsgId(getMsgid());
		db.setMsgType(mediaType);
		db.setTime(getTime());
		db.setReceiId(MeUtils.getId());
		db.setMediaTime(mediaType);
		db.setSendId(teamId);
		db.setSourceType(0);
		MsgManager.setChatRecordFlagId(db);
		return db;
	}

	/**
	 * @param content 内容
	 * @param from 发送方
	 * @param id  消息类型
	 * @param mediaType 媒体时长
	 * @param type  模式
	 */
	public static ChatRecord notifyChatRecordUser(String content,long from,int id,long mediaType,int type){

		ChatRecord db = new ChatRecord();
		db.setMsg(content);
		db.setType(type);
		db.setMsgId(getMsgid());
		db.setMsgType(id);
		db.setTime(getTime());
		db.setReceiId(MeUtils.getId());
		db.setMediaTime(mediaType);
		db.setSendId(from);
		db.setSourceType(0);
		MsgManager.setChatRecordFlagId(db);
		return db;

	}

	public static ChatRecord notifyChatRecordGroup(String content,long from, long teamId,int id,long mediaType,int type){

		ChatRecord db = new ChatRecord();
		db.setMsg(content);
		db.setType(type);
		db.setMsgId(getMsgid());
		db.setMsgType(id);
		db.setTime(getTime());
		db.setReceiId(MeUtils.getId());
		db.setTeamId(teamId);
		db.setMediaTime(mediaType);
		db.setSendId(from);
		// Marked with sourceType 1 and a team id, unlike notifyChatRecordUser, which uses
		// sourceType 0 and no team.
		db.setSourceType(1);
		MsgManager.setChatRecordFlagId(db);
		return db;

	}

	public static ChatRecord notifyGroupToCRecord(String content,String id, long sendId, long teamId,long time,int type){

		ChatRecord db = new ChatRecord();
		db.setMsg(content);
		db.setType(type);
		// The caller supplies the id and time instead of the generated ones, and msgType is fixed
		// at 20.
		db.setMsgId(id);
		db.setMsgType(20);
		db.setReceiId(MeUtils.getId());
		db.setSendId(sendId);
		db.setTeamId(teamId);
		db.setTime(time);
		db.setSourceType(1);
		MsgManager.setChatRecordFlagId(db);
		return db;

	}


}
