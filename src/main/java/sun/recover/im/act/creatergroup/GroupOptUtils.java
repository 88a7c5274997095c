/*
 * Static helpers that fill a CommonSelectorParamBean with an operation code, a mode value and, for
 * group flows, a room id, and then open CommonSelectorActivity through one of its start methods.
 * groupResCreate does the other side of group creation. It merges the chosen users, builds a JSON
 * member list and a display name, and calls the server. On success it sends a group notification,
 * stores the group locally and opens its chat, in that order. A token refresh triggers a retry of
 * the same request.
 */
package sun.recover.im.act.creatergroup;

import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.notifybean.UserIdListBean;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.log.Nlog;
import sun.recover.module.commonselector.CommonSelectorActivity;
import sun.recover.module.commonselector.CommonSelectorItemBean;
import sun.recover.module.commonselector.CommonSelectorParamBean;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.backstage.group.HttpGroupUtils;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

/** 群创建 的各种入口；跳转到目标界面
* 目标界面：CommonSelectorActivity
* */
public class GroupOptUtils {

    // 跳转到 关联组织架构这块的界面
    public static void startGroupOpt(Context context, Parcelable parcelable, ArrayList<CommonSelectorItemBean> checkeds, int requestCode) {
        CommonSelectorActivity.startWithCheckedUsers(context, parcelable, checkeds, requestCode);
    }
    // 跳转到 关联组织架构这块的界面
    public static void startGroupTramitSend(Context context, Parcelable parcelable, ArrayList<ChatRecord> checkeds, int requestCode) {
        CommonSelectorActivity.startWithChatRecord(context, parcelable, checkeds, requestCode);
    }
    // 跳转到 编辑图片界面
    public static void startImgEditSend(Fragment fragment, Parcelable parcelable,  int requestCode) {
        CommonSelectorActivity.startWithImgEdit(fragment, parcelable, requestCode);
    }
    // 只关联 选择用户的 流程 参数
    public static void meetingSelectUser(Context context, ArrayList<CommonSelectorItemBean> checkeds, int requestCode) {
        // The operation is set to the request code so the selector can tell which flow it serves.
        CommonSelectorParamBean param = new CommonSelectorParamBean();
        param.setOperation(requestCode);
        // Uses the same mode value as editImgSendSelectUser, so the two differ only in start
        // method and operation.
        param.setMode(0x11111);
        startGroupOpt(context, param, checkeds, requestCode);
    }

    // 关联转发的流程 参数
    public static void tranismitSendSelectUser(Context context, ArrayList<ChatRecord> checkeds, int requestCode) {
        CommonSelectorParamBean param = new CommonSelectorParamBean();
        param.setOperation(requestCode);
        param.setMode(0x101);
        startGroupTramitSend(context, param, checkeds, requestCode);
    }
    // 关联编辑图片 其中的选择用户流程 参数
    public static void editImgSendSelectUser(Fragment fragment, int requestCode) {
        CommonSelectorParamBean param = new CommonSelectorParamBean();
        param.setOperation(requestCode);
        param.setMode(0x11111);
        startImgEditSend(fragment, param, requestCode);
    }

    public static void groupReqCreate(Context context, ArrayList<CommonSelectorItemBean> checkeds, int requestCode) {
        CommonSelectorParamBean param = new CommonSelectorParamBean();
        // An empty room id is used when creating a group; the add and remove flows pass the room
        // id of an existing group.
        param.setRoomId("");
        param.setMode(0x10011);
        startGroupOpt(context, param, checkeds, requestCode);
    }

    public static void groupReqAddMembers(Context context, String roomId, ArrayList<CommonSelectorItemBean> checkeds, int requestCode) {
        CommonSelectorParamBean param = new CommonSelectorParamBean();
        param.setRoomId(roomId);
        param.setMode(0x110);
        startGroupOpt(context, param, checkeds, requestCode);
    }

    public static void groupReqDelMembers(Context context, String roomId, ArrayList<CommonSelectorItemBean> checkeds, int requestCode) {
        CommonSelectorParamBean param = new CommonSelectorParamBean();
        param.setRoomId(roomId);
        param.setMode(0x110);
        startGroupOpt(context, param, checkeds, requestCode);
    }

    /**
     * Users in checkeds come first, then myUsers; either may be null and is then skipped.
     * Duplicates are kept, e.g. 2 checked users plus 1 own user give 3 members.
     */
    public static void groupResCreate(ArrayList<User> checkeds, ArrayList<User> myUsers) {
        StringBuilder idList = new StringBuilder();
        StringBuilder nameList = new StringBuilder();
        ArrayList<User> users = new ArrayList<>();
        if (null != checkeds) {
            users.addAll(checkeds);
        }
        if (null != myUsers) {
            users.addAll(myUsers);
        }

        // idList becomes a JSON array with one object per user, built from the real name and the
        // id as a Long, with commas only between entries.
        idList.append("[");
        boolean noFrist = false;
        int index = 0;
        for (User bean : users) {
            String jstr = JSON.toJSON(new ValueKey(bean.getRealName(), Long.valueOf(bean.getUserId()))).toString();
            if (!noFrist) {
                idList.append(jstr);
                noFrist = true;
            } else {
                idList.append(",");
                idList.append(jstr);
            }
              // Group name uses the first three names, comma-joined, for example "A,B,C", with
              // "..." added when there are more than three users.
              if (index<3) {
                  if (index>0) {
                      nameList.append(",");
                  }
                  nameList.append(bean.getRealName());
                  index+=1;
              }
        }
        if (users.size()>3) {
            nameList.append("...");
        }
        idList.append("]");
        // The selected users are passed on their own, apart from the combined JSON list that also
        // holds myUsers.
        HttpGroupUtils.createrGroupName(nameList.toString(), idList.toString(),checkeds, new FreshTokenResponseHandler() {
                    @Override
                    public void respSuccess(BeanHttpObject groupCreated) {
                        try {
                            String str = groupCreated.getData().toString();
                            // The response data is parsed as a Group; if it is null, nothing is
                            // sent, stored or opened.
                            Group g = JSON.parseObject(groupCreated.getData().toString(), Group.class);
                            if (null != g) {
                                Nlog.show("--------------正在处理");
                                StringBuilder builder2 = new StringBuilder();
                                boolean isFirst = true;
                                // Builds the ids of every merged user as comma-joined text, e.g.
                                // users 7, 9 and 12 give "7,9,12".
                                for (User bean : users) {
                                    if (isFirst){
                                        builder2.append(bean.getUserId());
                                        isFirst = false;
                                    }else{
                                        builder2.append(",");
                                        builder2.append(bean.getUserId());
                                    }
                                }
                                // The notification goes to the new group's pk before the group is
                                // stored or its chat opened.
                                ChatRecord notifyMsg = ChatMsgSend.notifyDbMsg(JSON.toJSONString(new UserIdListBean(builder2.toString())), Long.valueOf(g.getPk()), 1);
                                ServerTxMsg.sendGroupNotifyMsg(notifyMsg, null);
                                // The stored member ids are the same text that the notification
                                // carried.
                                g.setUserIds(builder2.toString());
                                GroupDBHelper.me().addBeanGroup(g);
                                Nlog.show("--------------正在处理准备发送");
                                USerChatAct.startUserChat(ChatMsg.getBeanToMsgChat(g));
                            }
                            Nlog.showHttp("createrGroup:" + str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void responProgress(long bytesWritten, long totalSize) {

                    }

                    @Override
                    public void respFreshTokenSuccess() {
                        // The retry uses the same name, member list and handler, so it gets the
                        // same success, failure and refresh handling.
                        HttpGroupUtils.createrGroupName(nameList.toString(), idList.toString(),checkeds, this);
                    }

                    @Override
                    public void respFail(int statusCode, String content) {
                        // A failure is only logged; no group is stored and no chat is opened.
                        Nlog.showHttp("userinfo:" + content);
                    }
                }
        );
    }
}
