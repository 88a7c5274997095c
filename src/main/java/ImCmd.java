/**
 * Holder for the protobuf-lite enums of the IM command protocol. It has no instances, and every
 * type is a nested enum whose wire number is fixed by its constructor argument.
 */
public final class ImCmd {
  private ImCmd() {}
  /**
   * The body is empty because this file declares no extensions. Callers may still invoke it on any
   * registry, and it leaves the registry unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Device type as a wire number. Known numbers are the contiguous range 0 to 6.
   */
  public enum IM_DEV_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>PC = 0;</code>
     */
    PC(0),
    /**
     * <code>IOS = 1;</code>
     */
    IOS(1),
    /**
     * <code>ANDROID = 2;</code>
     */
    ANDROID(2),
    /**
     * <code>XIAO_MI = 3;</code>
     */
    XIAO_MI(3),
    /**
     * <code>HUA_WEI = 4;</code>
     */
    HUA_WEI(4),
    /**
     * <code>OPPO = 5;</code>
     */
    OPPO(5),
    /**
     * <code>VIVO = 6;</code>
     */
    VIVO(6),
    /**
     * This constant stands for any number read off the wire that this build does not list. It
     * carries -1, and forNumber never returns it, so a caller only meets it through a parser that
     * maps unknown numbers here.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>PC = 0;</code>
     */
    public static final int PC_VALUE = 0;
    /**
     * <code>IOS = 1;</code>
     */
    public static final int IOS_VALUE = 1;
    /**
     * <code>ANDROID = 2;</code>
     */
    public static final int ANDROID_VALUE = 2;
    /**
     * <code>XIAO_MI = 3;</code>
     */
    public static final int XIAO_MI_VALUE = 3;
    /**
     * <code>HUA_WEI = 4;</code>
     */
    public static final int HUA_WEI_VALUE = 4;
    /**
     * <code>OPPO = 5;</code>
     */
    public static final int OPPO_VALUE = 5;
    /**
     * <code>VIVO = 6;</code>
     */
    public static final int VIVO_VALUE = 6;


    @java.lang.Override
    public final int getNumber() {
      // Returns the number passed to the constructor. For UNRECOGNIZED this is -1, which is not a
      // valid wire number, so it should not be written back as if it were one.
      return value;
    }

    @java.lang.Deprecated
    public static IM_DEV_TYPE valueOf(int value) {
      // Kept only as an alias of forNumber, so it returns null for unlisted numbers. The enum's
      // own valueOf(String) is a different method that throws on an unknown name.
      return forNumber(value);
    }

    /**
     * Maps a wire number to its constant. Any number outside 0 to 6, including -1, gives null
     * rather than UNRECOGNIZED, so callers must handle null.
     */
    public static IM_DEV_TYPE forNumber(int value) {
      switch (value) {
        case 0: return PC;
        case 1: return IOS;
        case 2: return ANDROID;
        case 3: return XIAO_MI;
        case 4: return HUA_WEI;
        case 5: return OPPO;
        case 6: return VIVO;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_DEV_TYPE>
        internalGetValueMap() {
      // Returns the shared lookup that the protobuf-lite runtime uses to turn parsed numbers into
      // constants.
      return internalValueMap;
    }
    /**
     * A single stateless instance that delegates to forNumber. Adding a constant only needs a new
     * case there for this map to see it.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_DEV_TYPE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_DEV_TYPE>() {
            @java.lang.Override
            public IM_DEV_TYPE findValueByNumber(int number) {
              return IM_DEV_TYPE.forNumber(number);
            }
          };

    /**
     * Wire number of the constant. It is final, so it never changes after class initialisation.
     */
    private final int value;

    private IM_DEV_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * Login method as a wire number. Known numbers are 0 to 2.
   */
  public enum LOGIN_METHOD
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>USER_PWD = 0;</code>
     */
    USER_PWD(0),
    /**
     * <code>PHONE_CODE = 1;</code>
     */
    PHONE_CODE(1),
    /**
     * <code>SSO_TOKEN = 2;</code>
     */
    SSO_TOKEN(2),
    /**
     * Sentinel for numbers this build does not list. It holds -1, and forNumber never returns it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>USER_PWD = 0;</code>
     */
    public static final int USER_PWD_VALUE = 0;
    /**
     * <code>PHONE_CODE = 1;</code>
     */
    public static final int PHONE_CODE_VALUE = 1;
    /**
     * <code>SSO_TOKEN = 2;</code>
     */
    public static final int SSO_TOKEN_VALUE = 2;


    @java.lang.Override
    public final int getNumber() {
      return value;
    }

    @java.lang.Deprecated
    public static LOGIN_METHOD valueOf(int value) {
      // Alias of forNumber, so it yields null for an unlisted number.
      return forNumber(value);
    }

    /**
     * Numbers outside 0 to 2, including -1, give null.
     */
    public static LOGIN_METHOD forNumber(int value) {
      switch (value) {
        case 0: return USER_PWD;
        case 1: return PHONE_CODE;
        case 2: return SSO_TOKEN;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<LOGIN_METHOD>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Stateless lookup delegating to forNumber, used by the lite runtime when parsing.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        LOGIN_METHOD> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<LOGIN_METHOD>() {
            @java.lang.Override
            public LOGIN_METHOD findValueByNumber(int number) {
              return LOGIN_METHOD.forNumber(number);
            }
          };

    private final int value;

    private LOGIN_METHOD(int value) {
      this.value = value;
    }
  }

  /**
   * Message content kind. Known numbers are the contiguous range 0 to 9.
   */
  public enum IM_MSG_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *普通文本消息
     * </pre>
     *
     * <code>TEXT_MSG = 0;</code>
     */
    TEXT_MSG(0),
    /**
     * <pre>
     *图片消息
     * </pre>
     *
     * <code>PIC_MSG = 1;</code>
     */
    PIC_MSG(1),
    /**
     * <pre>
     *语音消息
     * </pre>
     *
     * <code>VOICE_MSG = 2;</code>
     */
    VOICE_MSG(2),
    /**
     * <code>VIDEO_MSG = 3;</code>
     */
    VIDEO_MSG(3),
    /**
     * <pre>
     *文件
     * </pre>
     *
     * <code>FILE_MSG = 4;</code>
     */
    FILE_MSG(4),
    /**
     * <pre>
     *地图
     * </pre>
     *
     * <code>MAP_MSG = 5;</code>
     */
    MAP_MSG(5),
    /**
     * <pre>
     *消息回撤
     * </pre>
     *
     * <code>RECALL_MSG = 6;</code>
     */
    RECALL_MSG(6),
    /**
     * <pre>
     *提示类消息
     * </pre>
     *
     * <code>TIP_MSG = 7;</code>
     */
    TIP_MSG(7),
    /**
     * <pre>
     *组合消息
     * </pre>
     *
     * <code>MULTI_MSG = 8;</code>
     */
    MULTI_MSG(8),
    /**
     * <pre>
     *回复消息
     * </pre>
     *
     * <code>REPLY_MSG = 9;</code>
     */
    REPLY_MSG(9),
    /**
     * Sentinel with number -1 for unlisted kinds. forNumber never yields it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *普通文本消息
     * </pre>
     *
     * <code>TEXT_MSG = 0;</code>
     */
    public static final int TEXT_MSG_VALUE = 0;
    /**
     * <pre>
     *图片消息
     * </pre>
     *
     * <code>PIC_MSG = 1;</code>
     */
    public static final int PIC_MSG_VALUE = 1;
    /**
     * <pre>
     *语音消息
     * </pre>
     *
     * <code>VOICE_MSG = 2;</code>
     */
    public static final int VOICE_MSG_VALUE = 2;
    /**
     * <code>VIDEO_MSG = 3;</code>
     */
    public static final int VIDEO_MSG_VALUE = 3;
    /**
     * <pre>
     *文件
     * </pre>
     *
     * <code>FILE_MSG = 4;</code>
     */
    public static final int FILE_MSG_VALUE = 4;
    /**
     * <pre>
     *地图
     * </pre>
     *
     * <code>MAP_MSG = 5;</code>
     */
    public static final int MAP_MSG_VALUE = 5;
    /**
     * <pre>
     *消息回撤
     * </pre>
     *
     * <code>RECALL_MSG = 6;</code>
     */
    public static final int RECALL_MSG_VALUE = 6;
    /**
     * <pre>
     *提示类消息
     * </pre>
     *
     * <code>TIP_MSG = 7;</code>
     */
    public static final int TIP_MSG_VALUE = 7;
    /**
     * <pre>
     *组合消息
     * </pre>
     *
     * <code>MULTI_MSG = 8;</code>
     */
    public static final int MULTI_MSG_VALUE = 8;
    /**
     * <pre>
     *回复消息
     * </pre>
     *
     * <code>REPLY_MSG = 9;</code>
     */
    public static final int REPLY_MSG_VALUE = 9;


    @java.lang.Override
    public final int getNumber() {
      return value;
    }

    @java.lang.Deprecated
    public static IM_MSG_TYPE valueOf(int value) {
      // Alias of forNumber, with the same null result for unlisted numbers.
      return forNumber(value);
    }

    /**
     * Anything outside 0 to 9 gives null. A newly added kind needs both a constant and a case
     * here.
     */
    public static IM_MSG_TYPE forNumber(int value) {
      switch (value) {
        case 0: return TEXT_MSG;
        case 1: return PIC_MSG;
        case 2: return VOICE_MSG;
        case 3: return VIDEO_MSG;
        case 4: return FILE_MSG;
        case 5: return MAP_MSG;
        case 6: return RECALL_MSG;
        case 7: return TIP_MSG;
        case 8: return MULTI_MSG;
        case 9: return REPLY_MSG;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_MSG_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Stateless lookup delegating to forNumber.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_MSG_TYPE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_MSG_TYPE>() {
            @java.lang.Override
            public IM_MSG_TYPE findValueByNumber(int number) {
              return IM_MSG_TYPE.forNumber(number);
            }
          };

    private final int value;

    private IM_MSG_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * Command word carried with each frame. Numbers are sparse: 14 to 20, 24 to 500, and the other
   * gaps between listed values are unassigned, so lookups there give null.
   */
  public enum IM_MSG_CMD
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *登入相关业务
     * </pre>
     *
     * <code>IM_CMD_BEGIN = 0;</code>
     */
    IM_CMD_BEGIN(0),
    /**
     * <pre>
     *登录
     * </pre>
     *
     * <code>IM_REQ_LOGIN = 1;</code>
     */
    IM_REQ_LOGIN(1),
    /**
     * <code>IM_RSP_LOGIN = 2;</code>
     */
    IM_RSP_LOGIN(2),
    /**
     * <pre>
     *登出
     * </pre>
     *
     * <code>IM_REQ_LOGOUT = 3;</code>
     */
    IM_REQ_LOGOUT(3),
    /**
     * <code>IM_RSP_LOGOUT = 4;</code>
     */
    IM_RSP_LOGOUT(4),
    /**
     * <pre>
     *被顶下线
     * </pre>
     *
     * <code>IM_BE_TAKE_OVER = 5;</code>
     */
    IM_BE_TAKE_OVER(5),
    /**
     * <pre>
     *心跳命令字
     * </pre>
     *
     * <code>IM_PING = 6;</code>
     */
    IM_PING(6),
    /**
     * <code>IM_PONG = 7;</code>
     */
    IM_PONG(7),
    /**
     * <pre>
     *请求离线消息
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG = 8;</code>
     */
    IM_REQ_OFFLINE_MSG(8),
    /**
     * <pre>
     *server发送给client的离线消息
     * </pre>
     *
     * <code>IM_RSP_OFFLINE_MSG = 9;</code>
     */
    IM_RSP_OFFLINE_MSG(9),
    /**
     * <pre>
     * 离线消息发送完毕通知
     * </pre>
     *
     * <code>IM_SEND_OFFLINE_MSG_FINISH = 10;</code>
     */
    IM_SEND_OFFLINE_MSG_FINISH(10),
    /**
     * <code>IM_RSP_CHATLIST_MSG = 11;</code>
     */
    IM_RSP_CHATLIST_MSG(11),
    /**
     * <code>IM_REQ_CHATLIST_MSG = 12;</code>
     */
    IM_REQ_CHATLIST_MSG(12),
    /**
     * <code>IM_SET_CHATLIST_MSG = 13;</code>
     */
    IM_SET_CHATLIST_MSG(13),
    /**
     * <pre>
     *分页请求离线消息
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG_PAGE = 21;</code>
     */
    IM_REQ_OFFLINE_MSG_PAGE(21),
    /**
     * <pre>
     *分页请求离线消息 合并包
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG_COLLECTION_PAGE = 22;</code>
     */
    IM_REQ_OFFLINE_MSG_COLLECTION_PAGE(22),
    /**
     * <pre>
     *server发送给client的离线合并包消息
     * </pre>
     *
     * <code>IM_RSP_OFFLINE_MSG_COLLECTION_PAGE = 23;</code>
     */
    IM_RSP_OFFLINE_MSG_COLLECTION_PAGE(23),
    /**
     * <code>IM_PERSONAGE_MSG_ACK = 501;</code>
     */
    IM_PERSONAGE_MSG_ACK(501),
    /**
     * <code>IM_TEAM_MSG_ACK = 502;</code>
     */
    IM_TEAM_MSG_ACK(502),
    /**
     * <pre>
     *发送给对方后，反馈给自己的个人消息
     * </pre>
     *
     * <code>IM_NOTIFY_PERSONAGE_MSG_ACK = 503;</code>
     */
    IM_NOTIFY_PERSONAGE_MSG_ACK(503),
    /**
     * <pre>
     *发送给多方后，反馈给自己的群体消息
     * </pre>
     *
     * <code>IM_NOTIFY_TEAM_MSG_ACK = 504;</code>
     */
    IM_NOTIFY_TEAM_MSG_ACK(504),
    /**
     * <pre>
     *发送个人消息
     * </pre>
     *
     * <code>IM_PERSONAGE_MSG = 1000;</code>
     */
    IM_PERSONAGE_MSG(1000),
    /**
     * <code>IM_NOTIFY_PERSONAGE_MSG = 1001;</code>
     */
    IM_NOTIFY_PERSONAGE_MSG(1001),
    /**
     * <pre>
     *发送群体消息
     * </pre>
     *
     * <code>IM_TEAM_MSG = 2000;</code>
     */
    IM_TEAM_MSG(2000),
    /**
     * <code>IM_NOTIFY_TEAM_MSG = 2001;</code>
     */
    IM_NOTIFY_TEAM_MSG(2001),
    /**
     * <pre>
     *推送命令字
     * </pre>
     *
     * <code>IM_PUSH_CMD = 3000;</code>
     */
    IM_PUSH_CMD(3000),
    /**
     * <pre>
     *推送个人消息到web
     * </pre>
     *
     * <code>IM_NOTIFY_WEB_MSG_PERSONAGE = 3001;</code>
     */
    IM_NOTIFY_WEB_MSG_PERSONAGE(3001),
    /**
     * <code>IM_NOTIFY_WEB_MSG_TEAM = 3002;</code>
     */
    IM_NOTIFY_WEB_MSG_TEAM(3002),
    /**
     * <pre>
     *IM返回的错误字编码
     * </pre>
     *
     * <code>IM_CMD_ERROR = 3200;</code>
     */
    IM_CMD_ERROR(3200),
    /**
     * <code>IM_CMD_END = 65535;</code>
     */
    IM_CMD_END(65535),
    /**
     * Sentinel with number -1 for unlisted commands. It lies below IM_CMD_BEGIN, so it cannot be
     * confused with a real command.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *登入相关业务
     * </pre>
     *
     * <code>IM_CMD_BEGIN = 0;</code>
     */
    public static final int IM_CMD_BEGIN_VALUE = 0;
    /**
     * <pre>
     *登录
     * </pre>
     *
     * <code>IM_REQ_LOGIN = 1;</code>
     */
    public static final int IM_REQ_LOGIN_VALUE = 1;
    /**
     * <code>IM_RSP_LOGIN = 2;</code>
     */
    public static final int IM_RSP_LOGIN_VALUE = 2;
    /**
     * <pre>
     *登出
     * </pre>
     *
     * <code>IM_REQ_LOGOUT = 3;</code>
     */
    public static final int IM_REQ_LOGOUT_VALUE = 3;
    /**
     * <code>IM_RSP_LOGOUT = 4;</code>
     */
    public static final int IM_RSP_LOGOUT_VALUE = 4;
    /**
     * <pre>
     *被顶下线
     * </pre>
     *
     * <code>IM_BE_TAKE_OVER = 5;</code>
     */
    public static final int IM_BE_TAKE_OVER_VALUE = 5;
    /**
     * <pre>
     *心跳命令字
     * </pre>
     *
     * <code>IM_PING = 6;</code>
     */
    public static final int IM_PING_VALUE = 6;
    /**
     * <code>IM_PONG = 7;</code>
     */
    public static final int IM_PONG_VALUE = 7;
    /**
     * <pre>
     *请求离线消息
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG = 8;</code>
     */
    public static final int IM_REQ_OFFLINE_MSG_VALUE = 8;
    /**
     * <pre>
     *server发送给client的离线消息
     * </pre>
     *
     * <code>IM_RSP_OFFLINE_MSG = 9;</code>
     */
    public static final int IM_RSP_OFFLINE_MSG_VALUE = 9;
    /**
     * <pre>
     * 离线消息发送完毕通知
     * </pre>
     *
     * <code>IM_SEND_OFFLINE_MSG_FINISH = 10;</code>
     */
    public static final int IM_SEND_OFFLINE_MSG_FINISH_VALUE = 10;
    /**
     * <code>IM_RSP_CHATLIST_MSG = 11;</code>
     */
    public static final int IM_RSP_CHATLIST_MSG_VALUE = 11;
    /**
     * <code>IM_REQ_CHATLIST_MSG = 12;</code>
     */
    public static final int IM_REQ_CHATLIST_MSG_VALUE = 12;
    /**
     * <code>IM_SET_CHATLIST_MSG = 13;</code>
     */
    public static final int IM_SET_CHATLIST_MSG_VALUE = 13;
    /**
     * <pre>
     *分页请求离线消息
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG_PAGE = 21;</code>
     */
    public static final int IM_REQ_OFFLINE_MSG_PAGE_VALUE = 21;
    /**
     * <pre>
     *分页请求离线消息 合并包
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG_COLLECTION_PAGE = 22;</code>
     */
    public static final int IM_REQ_OFFLINE_MSG_COLLECTION_PAGE_VALUE = 22;
    /**
     * <pre>
     *server发送给client的离线合并包消息
     * </pre>
     *
     * <code>IM_RSP_OFFLINE_MSG_COLLECTION_PAGE = 23;</code>
     */
    public static final int IM_RSP_OFFLINE_MSG_COLLECTION_PAGE_VALUE = 23;
    /**
     * <code>IM_PERSONAGE_MSG_ACK = 501;</code>
     */
    public static final int IM_PERSONAGE_MSG_ACK_VALUE = 501;
    /**
     * <code>IM_TEAM_MSG_ACK = 502;</code>
     */
    public static final int IM_TEAM_MSG_ACK_VALUE = 502;
    /**
     * <pre>
     *发送给对方后，反馈给自己的个人消息
     * </pre>
     *
     * <code>IM_NOTIFY_PERSONAGE_MSG_ACK = 503;</code>
     */
    public static final int IM_NOTIFY_PERSONAGE_MSG_ACK_VALUE = 503;
    /**
     * <pre>
     *发送给多方后，反馈给自己的群体消息
     * </pre>
     *
     * <code>IM_NOTIFY_TEAM_MSG_ACK = 504;</code>
     */
    public static final int IM_NOTIFY_TEAM_MSG_ACK_VALUE = 504;
    /**
     * <pre>
     *发送个人消息
     * </pre>
     *
     * <code>IM_PERSONAGE_MSG = 1000;</code>
     */
    public static final int IM_PERSONAGE_MSG_VALUE = 1000;
    /**
     * <code>IM_NOTIFY_PERSONAGE_MSG = 1001;</code>
     */
    public static final int IM_NOTIFY_PERSONAGE_MSG_VALUE = 1001;
    /**
     * <pre>
     *发送群体消息
     * </pre>
     *
     * <code>IM_TEAM_MSG = 2000;</code>
     */
    public static final int IM_TEAM_MSG_VALUE = 2000;
    /**
     * <code>IM_NOTIFY_TEAM_MSG = 2001;</code>
     */
    public static final int IM_NOTIFY_TEAM_MSG_VALUE = 2001;
    /**
     * <pre>
     *推送命令字
     * </pre>
     *
     * <code>IM_PUSH_CMD = 3000;</code>
     */
    public static final int IM_PUSH_CMD_VALUE = 3000;
    /**
     * <pre>
     *推送个人消息到web
     * </pre>
     *
     * <code>IM_NOTIFY_WEB_MSG_PERSONAGE = 3001;</code>
     */
    public static final int IM_NOTIFY_WEB_MSG_PERSONAGE_VALUE = 3001;
    /**
     * <code>IM_NOTIFY_WEB_MSG_TEAM = 3002;</code>
     */
    public static final int IM_NOTIFY_WEB_MSG_TEAM_VALUE = 3002;
    /**
     * <pre>
     *IM返回的错误字编码
     * </pre>
     *
     * <code>IM_CMD_ERROR = 3200;</code>
     */
    public static final int IM_CMD_ERROR_VALUE = 3200;
    /**
     * <code>IM_CMD_END = 65535;</code>
     */
    public static final int IM_CMD_END_VALUE = 65535;


    @java.lang.Override
    public final int getNumber() {
      // For UNRECOGNIZED this returns -1. A range check between IM_CMD_BEGIN and IM_CMD_END
      // therefore excludes it.
      return value;
    }

    @java.lang.Deprecated
    public static IM_MSG_CMD valueOf(int value) {
      // Alias of forNumber, so an unlisted command number gives null.
      return forNumber(value);
    }

    /**
     * Only the listed numbers map to constants. The gaps, values above 65535, and -1 all give
     * null. For example, 14 gives null while 21 gives IM_REQ_OFFLINE_MSG_PAGE.
     */
    public static IM_MSG_CMD forNumber(int value) {
      switch (value) {
        case 0: return IM_CMD_BEGIN;
        case 1: return IM_REQ_LOGIN;
        case 2: return IM_RSP_LOGIN;
        case 3: return IM_REQ_LOGOUT;
        case 4: return IM_RSP_LOGOUT;
        case 5: return IM_BE_TAKE_OVER;
        case 6: return IM_PING;
        case 7: return IM_PONG;
        case 8: return IM_REQ_OFFLINE_MSG;
        case 9: return IM_RSP_OFFLINE_MSG;
        case 10: return IM_SEND_OFFLINE_MSG_FINISH;
        case 11: return IM_RSP_CHATLIST_MSG;
        case 12: return IM_REQ_CHATLIST_MSG;
        case 13: return IM_SET_CHATLIST_MSG;
        case 21: return IM_REQ_OFFLINE_MSG_PAGE;
        case 22: return IM_REQ_OFFLINE_MSG_COLLECTION_PAGE;
        case 23: return IM_RSP_OFFLINE_MSG_COLLECTION_PAGE;
        case 501: return IM_PERSONAGE_MSG_ACK;
        case 502: return IM_TEAM_MSG_ACK;
        case 503: return IM_NOTIFY_PERSONAGE_MSG_ACK;
        case 504: return IM_NOTIFY_TEAM_MSG_ACK;
        case 1000: return IM_PERSONAGE_MSG;
        case 1001: return IM_NOTIFY_PERSONAGE_MSG;
        case 2000: return IM_TEAM_MSG;
        case 2001: return IM_NOTIFY_TEAM_MSG;
        case 3000: return IM_PUSH_CMD;
        case 3001: return IM_NOTIFY_WEB_MSG_PERSONAGE;
        case 3002: return IM_NOTIFY_WEB_MSG_TEAM;
        case 3200: return IM_CMD_ERROR;
        // 65535 is the largest value an unsigned 16-bit field can hold. It is the highest command
        // number listed.
        case 65535: return IM_CMD_END;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_MSG_CMD>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Stateless lookup delegating to forNumber.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_MSG_CMD> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_MSG_CMD>() {
            @java.lang.Override
            public IM_MSG_CMD findValueByNumber(int number) {
              return IM_MSG_CMD.forNumber(number);
            }
          };

    private final int value;

    /**
     * Each constant's number is fixed here. Two constants given the same number would make
     * forNumber unable to tell them apart.
     */
    private IM_MSG_CMD(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *错误码
   * </pre>
   */
  public enum IM_ERROR_CODE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *正常
     * </pre>
     *
     * <code>IM_NO_ERROR = 0;</code>
     */
    IM_NO_ERROR(0),
    /**
     * <pre>
     *找不到对端IM服务器
     * </pre>
     *
     * <code>NOT_FIND_INTERFACE = 1;</code>
     */
    NOT_FIND_INTERFACE(1),
    /**
     * <code>NOT_LOGIN = 2;</code>
     */
    NOT_LOGIN(2),
    /**
     * <pre>
     *不能给自己发消息
     * </pre>
     *
     * <code>CANNOT_SEND_PERSONAGE_NOTIFY_SELF = 3;</code>
     */
    CANNOT_SEND_PERSONAGE_NOTIFY_SELF(3),
    /**
     * <code>IS_NOT_TEAM_MEMBER = 4;</code>
     */
    IS_NOT_TEAM_MEMBER(4),
    /**
     * Sentinel with number -1 for error codes this build does not list. forNumber never returns
     * it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *正常
     * </pre>
     *
     * <code>IM_NO_ERROR = 0;</code>
     */
    public static final int IM_NO_ERROR_VALUE = 0;
    /**
     * <pre>
     *找不到对端IM服务器
     * </pre>
     *
     * <code>NOT_FIND_INTERFACE = 1;</code>
     */
    public static final int NOT_FIND_INTERFACE_VALUE = 1;
    /**
     * <code>NOT_LOGIN = 2;</code>
     */
    public static final int NOT_LOGIN_VALUE = 2;
    /**
     * <pre>
     *不能给自己发消息
     * </pre>
     *
     * <code>CANNOT_SEND_PERSONAGE_NOTIFY_SELF = 3;</code>
     */
    public static final int CANNOT_SEND_PERSONAGE_NOTIFY_SELF_VALUE = 3;
    /**
     * <code>IS_NOT_TEAM_MEMBER = 4;</code>
     */
    public static final int IS_NOT_TEAM_MEMBER_VALUE = 4;


    @java.lang.Override
    public final int getNumber() {
      return value;
    }

    @java.lang.Deprecated
    public static IM_ERROR_CODE valueOf(int value) {
      // Alias of forNumber, returning null for unlisted codes.
      return forNumber(value);
    }

    /**
     * Numbers outside 0 to 4, including -1, give null. Zero maps to IM_NO_ERROR, which is also the
     * value an unset enum field reads as in proto3.
     */
    public static IM_ERROR_CODE forNumber(int value) {
      switch (value) {
        case 0: return IM_NO_ERROR;
        case 1: return NOT_FIND_INTERFACE;
        case 2: return NOT_LOGIN;
        case 3: return CANNOT_SEND_PERSONAGE_NOTIFY_SELF;
        case 4: return IS_NOT_TEAM_MEMBER;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_ERROR_CODE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Stateless lookup delegating to forNumber.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_ERROR_CODE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_ERROR_CODE>() {
            @java.lang.Override
            public IM_ERROR_CODE findValueByNumber(int number) {
              return IM_ERROR_CODE.forNumber(number);
            }
          };

    private final int value;

    private IM_ERROR_CODE(int value) {
      this.value = value;
    }
  }
}
