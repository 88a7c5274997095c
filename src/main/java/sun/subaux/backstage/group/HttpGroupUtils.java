/*
 * Wraps the group-chat REST calls (create, invite, read info and members, rename, quit, remove
 * members) and the local follow-up work that each successful answer triggers. Each call builds a
 * request on the shared MyOkHttp client, attaches the current token from USerUtils as the
 * Authorization header, and enqueues it with a FreshTokenResponseHandler. Where the handler is
 * built here, a token-refresh callback re-invokes the same method, so the request is rebuilt with
 * a freshly read token. Success paths update the cached Group rows through GroupDBHelper, post UI
 * events, and send group notify messages through ServerTxMsg. Two static helpers also turn the
 * server's JSON id arrays into lists.
 */
package sun.subaux.backstage.group;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.transsion.imwav.R;
import com.transsion.tslog.LogUtils;

import java.util.ArrayList;
import java.util.List;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.act.ModifyName;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.notifybean.NameBean;
import sun.recover.im.chat.notifybean.NotifyBean;
import sun.recover.im.chat.notifybean.UserIdListBean;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.T;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.DeleteBuilder;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.builder.PutBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

public class HttpGroupUtils {

    /**
     * The name goes into the query string through Uri.encode, while ids is sent unchanged as the
     * JSON body. The caller's handler gets the result, so any token-refresh retry is up to that
     * caller.
     */
    public static void createrGroupName(String name, String ids, List<User> userlist, FreshTokenResponseHandler handler) {
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        String url = "http://imserver.example:22002/api/chat/v1/groups?name=" + Uri.encode(name);
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("createrGroup:" + url + "--群名称" + name + "---" + ids);
        Nlog.showHttp("createrGroup:" + USerUtils.getToken());
        postBuilder.jsonParams(ids);
        postBuilder.enqueue(handler);
    }

    public static void inviteUser(String roomid, String userid, FreshTokenResponseHandler fr) {
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        // The room id is put into the path as-is, and userid must already be a JSON array string,
        // because it becomes the request body unchanged.
        String url = "http://imserver.example:22002/api/chat/v1/groups/" + roomid + "/invite-users";
        postBuilder.url(url);
        Nlog.showHttp("inviteUser:" + userid);
        postBuilder.jsonParams(userid);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("inviteUser:" + url);
        postBuilder.enqueue(fr);
    }

    /**
     * Same request as the overload above, but the outcome is handled here: on success the chat
     * screen for the group opens and the other members are notified.
     */
    public static void inviteUser(final String roomid, final String userid) {
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        String url = "http://imserver.example:22002/api/chat/v1/groups/" + roomid + "/invite-users";
        postBuilder.url(url);
        Nlog.showHttp("inviteUser:" + userid);
        postBuilder.jsonParams(userid);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("inviteUser:" + url);
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject bean) {
                try {
                    ChatMsg dbMsg = new ChatMsg();
                    // Source type 1 together with the room id as sender describes the group
                    // conversation. The unique id joins the room id and the current user id, so
                    // room "88" and user 5 give "885".
                    dbMsg.setSourceType(1);
                    dbMsg.setSendId(roomid);
                    dbMsg.setUniqueId(roomid + MeUtils.getId());
                    // The top activity is popped before the group chat is started, so the chat
                    // takes its place on the stack.
                    BaseStack.newIntance().popActivity();
                    USerChatAct.startUserChat(dbMsg);
                    // Brackets are stripped from the JSON id array, so "[3,7]" becomes "3,7" for
                    // the NotifyBean. The notify type is 1 here, while rename uses 4 and quit uses
                    // 2. Long.valueOf throws on a non-numeric room id, and that exception ends in
                    // the catch below.
                    String ids = userid.replace("[", "").replace("]", "");
                    ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(new NotifyBean(ids).toJson(), Long.valueOf(roomid), 1), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void respFreshTokenSuccess() {
                inviteUser(roomid, userid);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:" + error_msg);
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Fetches one group, caches it, refreshes its member list, and emits an update event for the
     * given chat record so that views can redraw it.
     */
    public static void getGroupInfo(ChatRecord dbMsg, long roomid) {
        GetBuilder getBuilder = MyOkHttp.getInstance().getBuilder();
        String url = "http://imserver.example:22002/api/chat/v1/groups/" + roomid;
        getBuilder.url(url);
        getBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("getGroupInfo:" + url);
        getBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject bean) {
                try {
                    String data = bean.getData().toString();
                    // fastjson maps the response data onto Group; a null result skips all local
                    // work.
                    Group group = JSON.parseObject(data, Group.class);
                    if (group != null) {
                        GroupDBHelper.me().addBeanGroup(group);
                        // The group row must be saved first, because the member callback only
                        // updates a group it finds in the database.
                        getGroupUsers(roomid, (Runnable) null);
                        ChatMsg chatMsg = ChatMsg.getBeanToMsgChat(dbMsg);
                        // The unique id is rebuilt from the server's pk plus the current user id,
                        // in the same way as the chat opened after an invite.
                        chatMsg.setUniqueId(group.getPk() + MeUtils.getId());
                        EventBean.sendMessageUpdataEvent(chatMsg);
                    }
                    Nlog.showHttp("getGroupInfo:" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void respFreshTokenSuccess() {
                getGroupInfo(dbMsg, roomid);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:" + error_msg);
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Parses a JSON string array of user ids and keeps only the users found in the local
     * UserDBHelper cache. It drops the first and last characters and all double quotes, then
     * splits on commas, so "[\"3\",\"7\"]" gives lookups for "3" and "7". The input needs at least
     * two characters, or substring throws. Returns null instead of an empty list when no user is
     * found.
     */
    public static List<User> getGroupSerUSer(String userids) {
        String shell = userids.substring(1, userids.length() - 1).replaceAll("\"", "");
        String[] ss = shell.split(",");
        List<User> users = new ArrayList<>();
        for (int i = 0; i < ss.length; i++) {
            User userSer = UserDBHelper.me().getUSer(ss[i]);
            if (userSer != null)
                users.add(userSer);
        }
        if (users.size() > 0)
            return users;
        else
            return null;
    }

    /**
     * The same parsing as above, but with no lookup. String.split always returns at least one
     * element, so "[]" yields a list holding one empty string, not null.
     */
    public static List<String> getGroupSerString(String userids) {
        Nlog.show("--------getGroupSerUSer----------" + userids);
        String shell = userids.substring(1, userids.length() - 1).replaceAll("\"", "");
        String[] ss = shell.split(",");
        List<String> users = new ArrayList<>();
        for (int i = 0; i < ss.length; i++) {
            users.add(ss[i]);
        }
        if (users.size() > 0)
            return users;
        else
            return null;
    }

    /**
     * Builds placeholder entries for a member grid: an "[add]" entry always, and a "[del]" entry
     * only when the cached group's masterId equals the current user id as a string. With no cached
     * group, only "[add]" is returned.
     */
    public static List<User> getAddDelUSer(String groupId) {
        List<User> users = new ArrayList<>();
        User user1 = new User();
        user1.setRealName("[add]");
        users.add(user1);
        Group group = GroupDBHelper.me().getDbBeanGroup(groupId);
        if (group != null && group.getMasterId().equals("" + MeUtils.getId())) {
            User user = new User();
            user.setRealName("[del]");
            users.add(user);
        }
        return users;
    }

    /**
     * Fetches the member ids and stores them on the cached group as a flat comma list. The retry
     * on token refresh passes the same post argument along.
     */
    public static void getGroupUsers(final long roomid, Runnable post) {
        GetBuilder getBuilder = MyOkHttp.getInstance().getBuilder();
        String url = "http://imserver.example:22002/api/chat/v1/groups/" + roomid + "/get-users";
        getBuilder.url(url);
        Nlog.showHttp("getGroupUsers:" + roomid);
        getBuilder.addHeader("Authorization", USerUtils.getToken());
        getBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject bean) {
                String userids = bean.getData().toString();
                Group group = GroupDBHelper.me().getDbBeanGroup("" + roomid);
                if (group != null) {
                    // Brackets and quotes are removed, so ["3","7"] is stored as 3,7. If the group
                    // is not cached, the answer is dropped.
                    group.setUserIds(userids.replace("[", "").replace("]", "").replace("\"", ""));
                    GroupDBHelper.me().updataBeanGroup(group);
                }
            }

            @Override
            public void respFreshTokenSuccess() {
                getGroupUsers(roomid, post);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("userinfo:" + error_msg);
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Fetches the member ids and shows, in the given TextView, how many of them exist in the local
     * user cache. Ids the cache does not hold are not counted.
     */
    public static void getGroupUsers(final long roomid, final TextView textView) {
        GetBuilder getBuilder = MyOkHttp.getInstance().getBuilder();
        String url = "http://imserver.example:22002/api/chat/v1/groups/" + roomid + "/get-users";
        getBuilder.url(url);
        Nlog.showHttp("getGroupUsers:" + roomid);
        getBuilder.addHeader("Authorization", USerUtils.getToken());
        getBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject bean) {
                try {
                    String userids = bean.getData().toString();
                    // Parsing matches getGroupSerUSer: the outer characters and the quotes are
                    // removed, then the string is split on commas.
                    String shell = userids.substring(1, userids.length() - 1).replaceAll("\"", "");
                    String[] ss = shell.split(",");
                    final List<User> users = new ArrayList<>();
                    for (int i = 0; i < ss.length; i++) {
                        User userSer = UserDBHelper.me().getUSer(ss[i]);
                        if (userSer != null)
                            users.add(userSer);
                    }
                    final int num = users.size();
                    final String shows = String.valueOf(num);
                    // The view must be changed on the main thread, so the count is posted to the
                    // main looper and not set from the callback thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(shows);
                        }
                    });
                    Nlog.showHttp("getGroupUsers:" + userids + "------" + users.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void respFreshTokenSuccess() {
                getGroupUsers(roomid, textView);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {

                Nlog.showHttp("userinfo:" + error_msg);
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Renames the group on the server, with the new name URL-encoded into the query.
     */
    public static void modifyName(final long roomid, final String name) {
        PutBuilder putBuilder = MyOkHttp.getInstance().put();
        String url = "http://imserver.example:22002/api/chat/v1/groups/" + roomid + "/rename?name=" + Uri.encode(name);
        putBuilder.addHeader("Authorization", USerUtils.getToken());
        putBuilder.url(url).enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject bean) {
                // On success the user sees a toast, the ModifyName screen is removed from the
                // stack, and members are told with notify type 4.
                T.show(SunApp.sunApp.getString(R.string.string_save_success));
                BaseStack.newIntance().removeActivity(ModifyName.class);
                Group group = GroupDBHelper.me().getDbBeanGroup("" + roomid);
                // This notify message is built only so that it can be logged. The one actually
                // sent wraps a NameBean serialized to JSON.
                Nlog.showHttp("----------" + ChatMsgSend.notifyDbMsg(name, roomid, 4));
                NameBean nb = new NameBean();
                nb.name = name;
                ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(JSON.toJSONString(nb), roomid, 4), null);
                // The local group name is updated only when the group is already cached. An
                // uncached group gets the new name on its next fetch.
                if (group != null) {
                    group.setName(name);
                    GroupDBHelper.me().updataBeanGroup(group);
                }
                Nlog.showHttp("modifyName:" + bean.getData());
            }

            @Override
            public void respFreshTokenSuccess() {
                modifyName(roomid, name);
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                // On failure the user sees a toast and the error is logged. No local state has
                // changed at this point.
                T.show(SunApp.sunApp.getString(R.string.update_group_name_fail));
                LogUtils.e("modifyName", error_msg);
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Leaves a group. The id goes in the query, and on success the conversation is deleted locally
     * and the other members are notified.
     */
    public static void outGroup(final String id) {
        String url = "http://imserver.example:22002/api/chat/v1/groups/quit?id=" + id;
        PutBuilder putBuilder = MyOkHttp.getInstance().put();
        putBuilder.url(url);
        putBuilder.addHeader("Authorization", USerUtils.getToken());
        putBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject bean) {
                // The ChatMsg uses the same source type and unique id scheme as the one built
                // after an invite, so the delete event matches that conversation.
                ChatMsg chatMsg = new ChatMsg();
                chatMsg.setSourceType(1);
                chatMsg.setSendId(id);
                chatMsg.setUniqueId(id + MeUtils.getId());
                EventBean.sendMessageDelEvent(chatMsg);
                T.show(SunApp.sunApp.getString(R.string.you_had_exit_group));
                List<String> ids = new ArrayList<>();
                // The notify payload lists only the current user's id, with notify type 2.
                // Long.valueOf needs a numeric group id.
                ids.add("" + MeUtils.getId());
                ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(JSON.toJSONString(new UserIdListBean(ids)), Long.valueOf(chatMsg.getSendId()), 2), null);
            }

            @Override
            public void respFreshTokenSuccess() {
                outGroup(id);
            }

            // Failures are ignored: no toast, log, or local change.
            @Override
            public void respFail(int statusCode, String error_msg) {

            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Removes members by sending the ids JSON as the body of a DELETE request. The result, and any
     * token-refresh retry, is left to the caller's handler.
     */
    public static void delGroupUser(final String roomid, String ids, FreshTokenResponseHandler fh) {
        Nlog.show("---delGroupUser" + roomid + "------" + ids);
        final String url = "http://imserver.example:22002/api/chat/v1/groups/" + roomid + "/delete-users";
        Nlog.show("---delGroupUser" + roomid + "------" + ids + "-----" + url);
        DeleteBuilder delBuilder = MyOkHttp.getInstance().delete();
        delBuilder.url(url);
        delBuilder.addHeader("Authorization", USerUtils.getToken());
        delBuilder.jsonParams(ids);
        delBuilder.enqueue(fh);
    }
}
