/*
 * Carries app events over the default EventBus. EventBean itself holds a text content and an int
 * id. Nested subclasses add fields for chat message changes, vendor push results and UI refreshes,
 * and the static send helpers build one of these and post it. Subscribers choose what they receive
 * by event class, so the subclass a helper builds, not its content string, decides who receives
 * it. Config holds named int codes, each with a note on its meaning.
 */
package sun.recover.bean;

import com.transsion.imwav.R;

import org.greenrobot.eventbus.EventBus;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.entity.ChatMsg;

public class EventBean {
    private String content;
    private int id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Posts a plain EventBean, which reaches subscribers for EventBean itself. Under EventBus's
     * default event inheritance, those subscribers also receive every subclass posted by the other
     * helpers.
     */
    public static void sendEventBean(String content) {
        EventBean eventBean = new EventBean();
        eventBean.setContent(content);
        EventBus.getDefault().post(eventBean);
    }

    /**
     * The four push helpers differ only in the class they post: Huawei's stores the code as type,
     * the others store it as status.
     */
    public static void sendHuaweiEventBean(int type,String content) {
        HuaweiPushBean eventBean = new HuaweiPushBean(type,content);
        EventBus.getDefault().post(eventBean);
    }

    public static void sendXiaomiEventBean(int type,String content) {
        XiaomiPushBean eventBean = new XiaomiPushBean(type,content);
        EventBus.getDefault().post(eventBean);
    }

    public static void sendOppoEventBean(int type,String content) {
        OppoPushBean eventBean = new OppoPushBean(type,content);
        EventBus.getDefault().post(eventBean);
    }

    public static void sendVivoEventBean(int type,String content) {
        VivoPushBean eventBean = new VivoPushBean(type,content);
        EventBus.getDefault().post(eventBean);
    }

    /**
     * id and content pass straight through; nothing checks id against the Config codes.
     */
    public static void sendRefreshEvent(int id ,String content) {
        RefreshEvent refreshEvent = new RefreshEvent(id,content);
        EventBus.getDefault().post(refreshEvent);
    }

    /**
     * TcpBackendService posts one of these with the loading-bar resource string before it
     * connects.
     */
    public static void sendRefreshUIEvent(String content) {
        RefreshUIEvent refreshUIEvent = new RefreshUIEvent(content);
        EventBus.getDefault().post(refreshUIEvent);
    }




    /**
     * The content comes from a localized string resource, so subscribers should branch on status
     * (NEW here) rather than on the text. isAddUnread and isDisturb are passed through, while the
     * delete and update helpers below always pass false for both.
     */
    public static void sendMessageNewEvent(ChatMsg chatMsg,boolean isAddUnread, boolean isDisturb) {
        MessageEvent messageEvent = new MessageEvent(MessageEvent.NEW,SunApp.sunApp.getString(R.string.event_bean_new_message), chatMsg,isAddUnread,isDisturb);
        EventBus.getDefault().post(messageEvent);
    }
    public static void sendMessageDelEvent(ChatMsg chatMsg) {
        MessageEvent messageEvent = new MessageEvent(MessageEvent.DELETE,SunApp.sunApp.getString(R.string.event_bean_delete_message), chatMsg,false,false);
        EventBus.getDefault().post(messageEvent);
    }
    public static void sendMessageUpdataEvent(ChatMsg chatMsg) {
        MessageEvent messageEvent = new MessageEvent(MessageEvent.UPDATA,SunApp.sunApp.getString(R.string.event_bean_update_message), chatMsg,false,false);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Identical to sendGetOfflineMsgRefreshUIEvent: both post a GetOfflineMsgRefreshUIEvent with
     * id 1, so a subscriber cannot tell which one was called.
     */
    public static void sendChatListRefreshEvent(){
        GetOfflineMsgRefreshUIEvent eventBean = new GetOfflineMsgRefreshUIEvent(1);
        EventBus.getDefault().post(eventBean);
    }
    public static void sendGetOfflineMsgRefreshUIEvent() {
        EventBus.getDefault().post(new GetOfflineMsgRefreshUIEvent(1));
    }

    /**
     * Plain int codes; nothing in this class ties them to a particular event class.
     */
    public interface Config{
        int UPDATA_APP = 1 ;//apk更新
        int UPDATA_GROUP = 2 ;//群更新
        int OTHER_LOGIN = 3 ;//在其他设备登录
        int UPDATA_USER = 4 ;//好友变动
        int MEETING_INVAITE = 5 ;//会议邀请通知
        int UNREAD_COUNT = 6;//拉取未读个数
        int OFFLINE_MSG = 7;//拉取离线历史消息
        int LOGIN = 8;//登陆发送类型
        int REFRESH_SNAPSHOT = 9;//刷新快照
    }


    /**
     * status is one of NEW, DELETE or UPDATA and says what happened to chatMsg.
     */
    static public class MessageEvent extends EventBean {
        int status;
        ChatMsg chatMsg;
        public static final int NEW = 1;
        public static final int DELETE = 2;
        public static final int UPDATA = 3;


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ChatMsg getChatMsg() {
            return chatMsg;
        }

        public void setChatMsg(ChatMsg chatMsg) {
            this.chatMsg = chatMsg;
        }

        /**
         * The constructor overwrites both defaults, so the values an event carries are whatever
         * its sender passed.
         */
        boolean isAddUnread = true;
        boolean isDisturb = false;

        public boolean isAddUnread() {

            return isAddUnread;
        }

        public void setAddUnread(boolean addUnread) {
            isAddUnread = addUnread;
        }

        public boolean isDisturb() {
            return isDisturb;
        }

        public void setDisturb(boolean disturb) {
            isDisturb = disturb;
        }


        /**
         * status and chatMsg are assigned directly, while the other fields go through setters;
         * nothing checks chatMsg for null.
         */
        public MessageEvent(int status, String content, ChatMsg chatMsg,boolean isAddUnread,boolean isDisturb) {
            this.status = status;
            this.chatMsg = chatMsg;
            setContent(content);
            setAddUnread(isAddUnread);
            setDisturb(isDisturb);
        }


    }

    /**
     * Only its class and id carry meaning; both send helpers above use id 1.
     */
    static public class GetOfflineMsgRefreshUIEvent extends EventBean {
        public GetOfflineMsgRefreshUIEvent(int id) {
            setId(id);
        }
    }

    /**
     * No helper in this class posts this type, so callers construct and post it themselves.
     */
    static public class AppChatDeleteEvent extends EventBean {
        public AppChatDeleteEvent(int id) {
            setId(id);
        }
    }

    static public class RefreshUIEvent extends EventBean {
        public RefreshUIEvent(String content) {
            setContent(content);
        }
    }

    /**
     * Unlike RefreshUIEvent, it carries an id as well as content, which lets subscribers branch on
     * a code.
     */
    static public class RefreshEvent extends EventBean {
        public RefreshEvent(int id, String content) {
            setId(id);
            setContent(content);
        }
    }

    /**
     * The Vivo, Oppo and Xiaomi beans share one shape, a status code plus content. They are
     * separate classes, so each vendor's subscribers receive only their own events.
     */
    static public class VivoPushBean extends EventBean {
        int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public VivoPushBean(int status, String content) {
            this.status = status;
            setContent(content);
        }

    }

    static public class OppoPushBean extends EventBean {
        int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public OppoPushBean(int status, String content) {
            this.status = status;
            setContent(content);
        }

    }

    static public class XiaomiPushBean extends EventBean {
        int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public XiaomiPushBean(int status, String content) {
            this.status = status;
            setContent(content);
        }

    }

    /**
     * Plays the same role as the other push beans, but names its code type instead of status.
     */
    static public class HuaweiPushBean extends EventBean {
        int type;

        public HuaweiPushBean(int type, String content) {
            this.type = type;
            setContent(content);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }



}
