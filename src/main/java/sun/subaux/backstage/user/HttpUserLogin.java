/*
 * Issues the sign-in, authorization, own-profile, group-list and employee-info requests and stores
 * their results in shared state. userLogin posts the credentials and hands the raw response to the
 * caller. userAuth posts the token and saves the returned user id in USerUtils. The three GET
 * calls send the token from USerUtils in the Authorization header and write to MeUtils, the group
 * and temp-chat stores, or the user table. userAuth and the three GET calls use a
 * FreshTokenResponseHandler, and when it reports a refreshed token the method calls itself again
 * to repeat the request.
 */
package sun.subaux.backstage.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sun.recover.bean.EventBean;
import sun.recover.im.bean.BeanGroupList;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsgTemp;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.log.Nlog;
import sun.recover.manager.MsgRealmManager;
import sun.recover.manager.USerUtils;
import sun.recover.utils.CommonUtil;
import sun.recover.utils.SPFUtil;
import sun.subaux.backstage.LoginMethod;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.im.login.MsgChangeHandler;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;
import sun.subaux.oknet.response.IResponseHandler;
import sun.subaux.oknet.util.LogUtils;

/**
 * Description：http
 */
public class HttpUserLogin {


    /**
     * Description：登录
     */
    public static void userLogin(String userName, String pwd, IResponseHandler iResponseHandler){
        // No Authorization header is set, because this request is what produces the session.
        PostBuilder post = MyOkHttp.getInstance().post();
        post.url("http://gateway.example:22001/sso-server/api/login");

        BeanUSerLogin beanUSerLogin = new BeanUSerLogin();
        // The login method goes out as the enum constant's name, with the captcha left as an empty
        // string.
        beanUSerLogin.setMethod(LoginMethod.PASSWORD.name());
        beanUSerLogin.setCaptcha("");
        beanUSerLogin.setPassword(pwd);
        beanUSerLogin.setUsername(userName);
        beanUSerLogin.setCaptcha("");

        post.jsonParams(beanUSerLogin.toJson());
        // Nothing is stored here; the caller's handler decides what to do with the login response.
        post.enqueue(iResponseHandler);


    }

    /**
     * Description：授权,获取UserId
     */
    public static void userAuth(String token){
        PostBuilder post = MyOkHttp.getInstance().post();
        post.url("http://gateway.example:22001/sso-server/api/auth");

        // The token string itself is the request body, not a wrapped JSON object.
        post.jsonParams(token);
        post.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respFreshTokenSuccess() {
                // Repeats the whole request after a token refresh; it passes the same token
                // argument this call received.
                userAuth(token);
            }

            @Override
            public void respFail(int code, String message) {
                Nlog.showImServer("----------http auth fail:"+code+" "+message);
            }

            @Override
            public void respSuccess(BeanHttpObject object) {
                try {
                    // The data payload's text is taken as the user id as it stands and kept in
                    // USerUtils.
                    String response = object.getData().toString();
                    Nlog.showImServer("----------http:"+response);
                    USerUtils.setUserId(response);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }
    /**
     * Description：获取用户信息
     */
    public static void getMeInfo(String id){
        // Unlike getUSerInfo, this call queues with enqueueSync.
        GetBuilder builder = MyOkHttp.getInstance().getBuilder();
        String url = "http://gateway.example:22002/api/user-center/v1/users/" + id;

        builder.url(url);
        builder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("userinfo:"+url);



        builder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void respFreshTokenSuccess() {
                // Re-entering the method rebuilds the request, so the Authorization header is read
                // from USerUtils again.
                getMeInfo(id);
            }

            @Override
            public void respFail(int code, String message) {
                Nlog.showHttp("userinfo:"+message);
            }

            @Override
            public void respSuccess(BeanHttpObject object) {
                try {
                    String response = object.getData().toString();
                    Nlog.showHttp("-----------getmeinfo:"+response);
                    // optString returns an empty string for a missing key, so realName is "" when
                    // the server omits it.
                    JSONObject jsonObject = new JSONObject(response);
                    String realName = jsonObject.optString("realName");
                    String nickName = "";
                    try {
                        nickName = jsonObject.optString("nickName");
                        // The nickname falls back to the real name when it is missing or empty;
                        // for example {"realName":"Li"} gives nickname "Li" and realName "Li".
                        if (TextUtils.isEmpty(nickName)){
                            nickName = realName;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        // Any failure while reading the nickname also falls back to the real name.
                        nickName = realName;
                    }

                    // 获取自己的real name ,nick name
                    MeUtils.setNickname(nickName);
                    MeUtils.setRealname(realName);

                    Nlog.showHttp("userinfo:"+response);
                } catch (Exception e) {
                    // A malformed body lands here, and MeUtils then keeps its earlier values.
                    e.printStackTrace();
                }
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }
    /**
     * Description：获取群聊列表
     */
    public static void getGroupList(){
        GetBuilder builder = MyOkHttp.getInstance().getBuilder();
        String url = "http://gateway.example:22002/api/yanhui/v1/groups/list";

        builder.url(url);
        builder.addHeader("Authorization", USerUtils.getToken());
        Nlog.show("getMyGroups:"+url);



        builder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void respFreshTokenSuccess() {
                // After a token refresh the method runs again, which sends a new group-list
                // request and re-reads the token.
                getGroupList();
            }

            @Override
            public void respFail(int code, String message) {
                Nlog.showHttp("userinfo:"+message);
                // Listeners still get UPDATA_GROUP on failure, with an empty payload, so they can
                // leave a loading state.
                EventBean.sendRefreshEvent(EventBean.Config.UPDATA_GROUP, "");

            }

            @Override
            public void respSuccess(BeanHttpObject object) {
                // Stays "" unless a group list was parsed, so the event at the end tells listeners
                // whether groups arrived.
                String sendEvent = "";
                try {
                    String response = object.getData().toString();
                    // Each element carries a nested group plus a list of member ids.
                    List<BeanGroupList> beanGroupList = JSON.parseArray(response, BeanGroupList.class);

                    if(beanGroupList != null){
                        List<Group> groups = new ArrayList<>();
                        Group group;
                        for(BeanGroupList group1 : beanGroupList){
                            group = new Group();
                            // Copies name, pk, master id and avatar from the nested group into a
                            // database entity.
                            group.setName(group1.getGroup().getName());;
                            group.setPk(group1.getGroup().getPk());
                            group.setMasterId(group1.getGroup().getMasterId());
                            group.setAvatar(group1.getGroup().getAvatar());
                            // group userIds
                            StringBuilder stringBuilder = new StringBuilder();
                            boolean first = true;
                            // Joins the non-empty member ids with commas and skips empty ones; for
                            // example ["a","","b"] becomes "a,b".
                            for(String userId : group1.getUserIds()){
                                if (!TextUtils.isEmpty(userId)){
                                    if (first){
                                        stringBuilder.append(userId);
                                        first = false;
                                    } else {
                                        stringBuilder.append(",");
                                        stringBuilder.append(userId);
                                    }
                                }
                            }
                            group.setUserIds(stringBuilder.toString());
                            groups.add(group);
                        }

                        /**
                         * 获取出来的群列表
                         */
                        CommonUtil.restoreChatList(groups);

                        LogUtils.e("获取到群信息:" +groups.size());

                        // An empty list leaves the stored groups untouched, but sendEvent still
                        // becomes "had group".
                        if (groups.size()>0){
                            // 重置数据库会话
                            DBManager.mDaoSession = null;
                            for (Group temp : groups) {
                                // Writes each group one at a time, replacing any stored row with
                                // the same key.
                                GroupDBHelper.me().replaceOrInsertData(temp);
                                // 通知刷新对应的临时会话
                                ChatMsgTemp chatMsgTemp = MsgRealmManager.Companion.get().queryTempMsgBySendId(temp.getPk());

                                // Only an existing temp chat for this group has its name and
                                // avatar refreshed; none is created here.
                                if (chatMsgTemp !=null){
                                    chatMsgTemp.setName(temp.getName());
                                    chatMsgTemp.setHeadUrl(temp.getAvatar());
                                    MsgChangeHandler.notifyUpdateTempChat(chatMsgTemp);
                                }

                            }
                        }
                        sendEvent = "had group";

                    }
                    // Reached only when nothing above threw, and also when parseArray returned
                    // null.
                    SPFUtil.getInstance().setNetLoadState(4, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try so the refresh event fires on every successful response,
                // even when parsing failed.
                EventBean.sendRefreshEvent(EventBean.Config.UPDATA_GROUP, sendEvent);
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }
    /**
     * Description：获取用户信息
     */
    public static void getUSerInfo(String id){
        GetBuilder builder = MyOkHttp.getInstance().getBuilder();
        // Uses the employees path, unlike the users path in getMeInfo.
        String url = "http://gateway.example:22002/api/user-center/v1/employees/" + id;

        builder.url(url);
        builder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("userinfo:"+url);



        // Queued with enqueue, unlike getMeInfo and getGroupList, which use enqueueSync.
        builder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respFreshTokenSuccess() {
                getUSerInfo(id);
            }

            @Override
            public void respFail(int code, String message) {
                Nlog.showHttp("userinfo:"+message);
            }

            @Override
            public void respSuccess(BeanHttpObject object) {
                try {
                    String response = object.getData().toString();
                    // Parses the payload into a User only to read its fields; it is not stored as
                    // it is.
                    User user = JSON.parseObject(response,User.class);

                    // The stored row is looked up by the userId in the response, not by the id
                    // passed in.
                    User user1 = UserDBHelper.me().getUSer(user.getUserId());
                    // Only nickname, real name and avatar are copied over, and every other stored
                    // field keeps its value.
                    user1.setNickName(user.getNickName());
                    user1.setRealName(user.getRealName());
                    user1.setAvatar(user.getAvatar());
                    UserDBHelper.me().update(user1);
                } catch (Exception e) {
                    // Any exception in the lookup or update is printed here, and the stored user
                    // is not written.
                    e.printStackTrace();
                }
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }
}
