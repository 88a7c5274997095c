/*
 * Defines numeric codes for call outcomes, meeting events, notices and team changes. It also turns
 * a bracketed, comma-separated list of user ids into a comma-joined list of display names taken
 * from the local user database. Both converters strip the brackets, split on commas, skip empty
 * ids and ids with no stored user, then cut off the trailing comma. The second converter also
 * skips the current user's id.
 */
package sun.recover.im.chat.notifybean;

import android.text.TextUtils;

import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.recover.log.Nlog;
import sun.recover.utils.GlobalUtils;
import sun.subaux.im.usermanager.MeUtils;

public class GroupNotify {
    /**
     * Codes 0 to 4 here are bytes, the meeting and notice codes from 50 up are shorts, and the
     * team-change codes below reuse 0 to 4 as ints. A bare value therefore does not tell which
     * group it belongs to.
     */
    public static final byte CANCAL       = 0;
    public static final byte Reject       = 1;
    public static final byte Busy         = 2;
    public static final byte Timeout      = 3;
    public static final byte Hangup       = 4;
    public static final short UPDATE_HEAD_IMG = 50;
    public static final short INVIT_MEETING   = 100; //  邀约
    public static final short JOIN_MEETING    = 101;//加入
    public static final short LEAVE_MEETING   = 102;
    public static final short FINISH_MEETING  = 103;

    public static final short SCHEDULE_NOTICE  = 112;//日程通知

    public static final int JOIN_TEAM = 0;//加群
    public static final int ADD_TEAM_MEMBER = 1;//添加群成员
    public static final int DEL_TEAM_MEMBER = 2;//移除群成员
    public static final int TEAM_MASTER_CHANGE = 3;//群主变更
    public static final int TEAM_NAME_UPDATA = 4;//群名修改


    /**
     * Example: "[7,,9]" becomes "7,,9" and splits into 7, an empty part and 9. The empty part is
     * skipped, and if both users exist the result is their two names joined by one comma. If no
     * user is found the builder stays empty, lastIndexOf returns -1 and an empty string is
     * returned.
     */
    public static String getMsgString(String msg){
        msg = msg.replaceAll("\\[","");
        msg = msg.replaceAll("\\]","");
        String notifyId[] = msg.split(",");
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < notifyId.length; i++) {
            if (TextUtils.isEmpty(notifyId[i])){
                continue;
            }
            User user = UserDBHelper.me().getUSer(notifyId[i]);
            if ( user == null){
                continue;
            }
            builder.append(GlobalUtils.buildName(user));
            builder.append(",");
        }
        String result = builder.toString();
        Nlog.showHttp("-------------------result-----" +msg);
        // Every name is followed by a comma, so the last comma is the trailing one, and cutting
        // there leaves only the joined names.
        int lastIndex = result.lastIndexOf(",");
        Nlog.showHttp("----------------" +lastIndex+ "---result-----" + msg);
        if (lastIndex > 0) {
            result = result.substring(0, lastIndex);
            Nlog.showHttp("----------------"+ lastIndex +"---result" + result + "-----" + msg);
        }
        return result;
    }
///排除自己
    public static String getMsgStringExcludeMyself(String msg){
        // This uses literal replace instead of the escaped regex replaceAll above, with the same
        // effect on the brackets.
        msg = msg.replace("[","");
        msg = msg.replace("]","");
        String notifyId[] = msg.split(",");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < notifyId.length; i++) {
            //排除自己
            if (TextUtils.isEmpty(notifyId[i]) || notifyId[i].equals(""+ MeUtils.getId())){
                continue;
            }
            User user = UserDBHelper.me().getUSer(notifyId[i]);
            if ( user == null){
                continue;
            }
            builder.append(GlobalUtils.buildName(user));
            builder.append(",");
        }
        String result = builder.toString();
        Nlog.showHttp("-------------------result-----" +msg);
        int lastIndex = result.lastIndexOf(",");
        Nlog.showHttp("----------------" +lastIndex+ "---result-----" + msg);
        if (lastIndex > 0) {
            result = result.substring(0, lastIndex);
            Nlog.showHttp("----------------"+ lastIndex +"---result" + result + "-----" + msg);
        }
        return result;
    }

}
