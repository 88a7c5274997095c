package com.selvino.proto;

/**
 * <pre>
 *网络传输协议中的CMD
 * </pre>
 */
public final class ImCmd {
  /**
   * Holds only nested enums and a static hook, so it is never instantiated.
   */
  private ImCmd() {}
  /**
   * <pre>
   *IM_ERROR_CODE 错误码
   * </pre>
   *
   * Protobuf enum {@code ImCmd.IM_ERROR_CODE}
   */
  public enum IM_ERROR_CODE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *业务无错误
     * </pre>
     *
     * <code>IM_NO_ERROR = 0;</code>
     */
    IM_NO_ERROR(0),
    /**
     * <pre>
     *没有找到业务接口
     * </pre>
     *
     * <code>NOT_FIND_INTERFACE = 1;</code>
     */
    NOT_FIND_INTERFACE(1),
    /**
     * <pre>
     *未登录
     * </pre>
     *
     * <code>NOT_LOGIN = 2;</code>
     */
    NOT_LOGIN(2),
    /**
     * <pre>
     *不能发送给自己
     * </pre>
     *
     * <code>CANNOT_SEND_PERSONAGE_NOTIFY_SELF = 3;</code>
     */
    CANNOT_SEND_PERSONAGE_NOTIFY_SELF(3),
    /**
     * <pre>
     *不是群成员
     * </pre>
     *
     * <code>IS_NOT_TEAM_MEMBER = 4;</code>
     */
    IS_NOT_TEAM_MEMBER(4),
    /**
     * UNRECOGNIZED has no _VALUE constant and no case in forNumber, so it never comes back from a
     * lookup by number. Here getNumber() on it returns -1 rather than throwing.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *业务无错误
     * </pre>
     *
     * <code>IM_NO_ERROR = 0;</code>
     */
    public static final int IM_NO_ERROR_VALUE = 0;
    /**
     * <pre>
     *没有找到业务接口
     * </pre>
     *
     * <code>NOT_FIND_INTERFACE = 1;</code>
     */
    public static final int NOT_FIND_INTERFACE_VALUE = 1;
    /**
     * <pre>
     *未登录
     * </pre>
     *
     * <code>NOT_LOGIN = 2;</code>
     */
    public static final int NOT_LOGIN_VALUE = 2;
    /**
     * <pre>
     *不能发送给自己
     * </pre>
     *
     * <code>CANNOT_SEND_PERSONAGE_NOTIFY_SELF = 3;</code>
     */
    public static final int CANNOT_SEND_PERSONAGE_NOTIFY_SELF_VALUE = 3;
    /**
     * <pre>
     *不是群成员
     * </pre>
     *
     * <code>IS_NOT_TEAM_MEMBER = 4;</code>
     */
    public static final int IS_NOT_TEAM_MEMBER_VALUE = 4;


    /**
     * Returns the wire number, not ordinal(). Persist or send this value, because a reordered
     * declaration changes ordinals but keeps the numbers.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_ERROR_CODE valueOf(int value) {
      // Same as forNumber, including the null result for numbers outside 0..4.
      return forNumber(value);
    }

    /**
     * Maps a wire number to a constant. It returns null, not UNRECOGNIZED, for any number outside
     * 0..4 (for example -1 or 5), so callers must check for null before switching on the result.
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

    /**
     * The protobuf runtime uses this map to turn enum numbers read from the wire into constants.
     * Its results match forNumber exactly, including null for unknown numbers.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<IM_ERROR_CODE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * One shared stateless instance; every lookup delegates to forNumber, so adding a constant
     * there is enough to make it known here.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_ERROR_CODE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_ERROR_CODE>() {
            public IM_ERROR_CODE findValueByNumber(int number) {
              return IM_ERROR_CODE.forNumber(number);
            }
          };


    /**
     * The protocol number fixed at construction. It is what getNumber reports and is independent
     * of the declaration order.
     */
    private final int value;

    private IM_ERROR_CODE(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *客户端设备类型
   * </pre>
   *
   * Protobuf enum {@code ImCmd.IM_DEV_TYPE}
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
     * <pre>
     *小米推送
     * </pre>
     *
     * <code>XIAO_MI = 3;</code>
     */
    XIAO_MI(3),
    /**
     * <pre>
     *华为推送
     * </pre>
     *
     * <code>HUA_WEI = 4;</code>
     */
    HUA_WEI(4),
    /**
     * <pre>
     *OPPO推送
     * </pre>
     *
     * <code>OPPO = 5;</code>
     */
    OPPO(5),
    /**
     * <pre>
     *VIVO推送
     * </pre>
     *
     * <code>VIVO = 6;</code>
     */
    VIVO(6),
    /**
     * Not a device number the other side sends. forNumber never yields it, and its getNumber()
     * gives -1, which matches no declared type.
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
     * <pre>
     *小米推送
     * </pre>
     *
     * <code>XIAO_MI = 3;</code>
     */
    public static final int XIAO_MI_VALUE = 3;
    /**
     * <pre>
     *华为推送
     * </pre>
     *
     * <code>HUA_WEI = 4;</code>
     */
    public static final int HUA_WEI_VALUE = 4;
    /**
     * <pre>
     *OPPO推送
     * </pre>
     *
     * <code>OPPO = 5;</code>
     */
    public static final int OPPO_VALUE = 5;
    /**
     * <pre>
     *VIVO推送
     * </pre>
     *
     * <code>VIVO = 6;</code>
     */
    public static final int VIVO_VALUE = 6;


    /**
     * Returns the declared number, so PC is 0 and VIVO is 6, whatever the declaration order.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_DEV_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Only 0..6 resolve. Any other number, including -1, gives null, so a device type added on the
     * other side arrives here as null until a case is added.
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

    /**
     * Used by the protobuf runtime when parsing; it gives the same null for unknown numbers as
     * forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<IM_DEV_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Stateless and shared; it holds no table of its own and defers to forNumber.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_DEV_TYPE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_DEV_TYPE>() {
            public IM_DEV_TYPE findValueByNumber(int number) {
              return IM_DEV_TYPE.forNumber(number);
            }
          };


    private final int value;

    private IM_DEV_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *登录类型
   * </pre>
   *
   * Protobuf enum {@code ImCmd.LOGIN_METHOD}
   */
  public enum LOGIN_METHOD
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *用户名+密码登录方式
     * </pre>
     *
     * <code>USER_PWD = 0;</code>
     */
    USER_PWD(0),
    /**
     * <pre>
     *手机号+短信验证码登录方式
     * </pre>
     *
     * <code>PHONE_CODE = 1;</code>
     */
    PHONE_CODE(1),
    /**
     * <pre>
     *统一登录SSO平台发来的TOKEN
     * </pre>
     *
     * <code>SSO_TOKEN = 2;</code>
     */
    SSO_TOKEN(2),
    /**
     * Sentinel with -1 and no case in forNumber, so a lookup never produces it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *用户名+密码登录方式
     * </pre>
     *
     * <code>USER_PWD = 0;</code>
     */
    public static final int USER_PWD_VALUE = 0;
    /**
     * <pre>
     *手机号+短信验证码登录方式
     * </pre>
     *
     * <code>PHONE_CODE = 1;</code>
     */
    public static final int PHONE_CODE_VALUE = 1;
    /**
     * <pre>
     *统一登录SSO平台发来的TOKEN
     * </pre>
     *
     * <code>SSO_TOKEN = 2;</code>
     */
    public static final int SSO_TOKEN_VALUE = 2;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static LOGIN_METHOD valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Only 0..2 are login methods. Any other number returns null, and no default method is
     * assumed.
     */
    public static LOGIN_METHOD forNumber(int value) {
      switch (value) {
        case 0: return USER_PWD;
        case 1: return PHONE_CODE;
        case 2: return SSO_TOKEN;
        default: return null;
      }
    }

    /**
     * Gives the protobuf runtime the same number-to-constant mapping as forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<LOGIN_METHOD>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        LOGIN_METHOD> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<LOGIN_METHOD>() {
            // Delegates, so forNumber is the single place that decides which numbers are valid.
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
   * <pre>
   *用于区分具体消息类型
   * </pre>
   *
   * Protobuf enum {@code ImCmd.IM_MSG_TYPE}
   */
  public enum IM_MSG_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>TEXT_MSG = 0;</code>
     */
    TEXT_MSG(0),
    /**
     * <code>PIC_MSG = 1;</code>
     */
    PIC_MSG(1),
    /**
     * <code>VOICE_MSG = 2;</code>
     */
    VOICE_MSG(2),
    /**
     * <code>VIDEO_MSG = 3;</code>
     */
    VIDEO_MSG(3),
    /**
     * <code>FILE_MSG = 4;</code>
     */
    FILE_MSG(4),
    /**
     * <code>MAP_MSG = 5;</code>
     */
    MAP_MSG(5),
    /**
     * <pre>
     *消息撤回
     * </pre>
     *
     * <code>RECALL_MSG = 6;</code>
     */
    RECALL_MSG(6),
    /**
     * <pre>
     *C和E双向提示
     * </pre>
     *
     * <code>TIP_MSG = 7;</code>
     */
    TIP_MSG(7),
    /**
     * <pre>
     *合并消息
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
     * Sentinel with -1 and no case in forNumber.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>TEXT_MSG = 0;</code>
     */
    public static final int TEXT_MSG_VALUE = 0;
    /**
     * <code>PIC_MSG = 1;</code>
     */
    public static final int PIC_MSG_VALUE = 1;
    /**
     * <code>VOICE_MSG = 2;</code>
     */
    public static final int VOICE_MSG_VALUE = 2;
    /**
     * <code>VIDEO_MSG = 3;</code>
     */
    public static final int VIDEO_MSG_VALUE = 3;
    /**
     * <code>FILE_MSG = 4;</code>
     */
    public static final int FILE_MSG_VALUE = 4;
    /**
     * <code>MAP_MSG = 5;</code>
     */
    public static final int MAP_MSG_VALUE = 5;
    /**
     * <pre>
     *消息撤回
     * </pre>
     *
     * <code>RECALL_MSG = 6;</code>
     */
    public static final int RECALL_MSG_VALUE = 6;
    /**
     * <pre>
     *C和E双向提示
     * </pre>
     *
     * <code>TIP_MSG = 7;</code>
     */
    public static final int TIP_MSG_VALUE = 7;
    /**
     * <pre>
     *合并消息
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


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_MSG_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * The numbers are consecutive 0..9. Anything outside that range, including -1, returns null.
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

    /**
     * Runtime lookup map; it behaves the same as forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<IM_MSG_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_MSG_TYPE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_MSG_TYPE>() {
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
   * <pre>
   *消息命令
   * </pre>
   *
   * Protobuf enum {@code ImCmd.IM_MSG_CMD}
   */
  public enum IM_MSG_CMD
      implements com.google.protobuf.Internal.EnumLite {
    /**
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
     *被挤下线
     * </pre>
     *
     * <code>IM_BE_TAKE_OVER = 5;</code>
     */
    IM_BE_TAKE_OVER(5),
    /**
     * <pre>
     *心跳包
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
     *离线消息
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG = 8;</code>
     */
    IM_REQ_OFFLINE_MSG(8),
    /**
     * <code>IM_RSP_OFFLINE_MSG = 9;</code>
     */
    IM_RSP_OFFLINE_MSG(9),
    /**
     * <pre>
     *离线消息发送完毕
     * </pre>
     *
     * <code>IM_SEND_OFFLINE_MSG_FINISH = 10;</code>
     */
    IM_SEND_OFFLINE_MSG_FINISH(10),
    /**
     * <pre>
     *聊天列表
     * </pre>
     *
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
     *离线消息
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG_PAGE = 21;</code>
     */
    IM_REQ_OFFLINE_MSG_PAGE(21),
    /**
     * <code>IM_REQ_OFFLINE_MSG_COLLECTION_PAGE = 22;</code>
     */
    IM_REQ_OFFLINE_MSG_COLLECTION_PAGE(22),
    /**
     * <code>IM_RSP_OFFLINE_MSG_COLLECTION_PAGE = 23;</code>
     */
    IM_RSP_OFFLINE_MSG_COLLECTION_PAGE(23),
    /**
     * <pre>
     *单聊应答
     * </pre>
     *
     * <code>IM_PERSONAGE_MSG_ACK = 501;</code>
     */
    IM_PERSONAGE_MSG_ACK(501),
    /**
     * <code>IM_TEAM_MSG_ACK = 502;</code>
     */
    IM_TEAM_MSG_ACK(502),
    /**
     * <code>IM_NOTIFY_PERSONAGE_MSG_ACK = 503;</code>
     */
    IM_NOTIFY_PERSONAGE_MSG_ACK(503),
    /**
     * <code>IM_NOTIFY_TEAM_MSG_ACK = 504;</code>
     */
    IM_NOTIFY_TEAM_MSG_ACK(504),
    /**
     * <pre>
     *单聊消息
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
     *群聊消息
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
     * <code>IM_PUSH_CMD = 3000;</code>
     */
    IM_PUSH_CMD(3000),
    /**
     * <code>IM_NOTIFY_WEB_MSG_PERSONAGE = 3001;</code>
     */
    IM_NOTIFY_WEB_MSG_PERSONAGE(3001),
    /**
     * <code>IM_NOTIFY_WEB_MSG_TEAM = 3002;</code>
     */
    IM_NOTIFY_WEB_MSG_TEAM(3002),
    /**
     * <code>IM_CMD_ERROR = 3200;</code>
     */
    IM_CMD_ERROR(3200),
    /**
     * 65535 is 0xFFFF, the largest value in this enum. Any command number above it, or between the
     * listed ones, resolves to null.
     */
    IM_CMD_END(65535),
    /**
     * Sentinel with -1. It is not in forNumber, so it cannot come from decoding a number.
     */
    UNRECOGNIZED(-1),
    ;

    /**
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
     *被挤下线
     * </pre>
     *
     * <code>IM_BE_TAKE_OVER = 5;</code>
     */
    public static final int IM_BE_TAKE_OVER_VALUE = 5;
    /**
     * <pre>
     *心跳包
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
     *离线消息
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG = 8;</code>
     */
    public static final int IM_REQ_OFFLINE_MSG_VALUE = 8;
    /**
     * <code>IM_RSP_OFFLINE_MSG = 9;</code>
     */
    public static final int IM_RSP_OFFLINE_MSG_VALUE = 9;
    /**
     * <pre>
     *离线消息发送完毕
     * </pre>
     *
     * <code>IM_SEND_OFFLINE_MSG_FINISH = 10;</code>
     */
    public static final int IM_SEND_OFFLINE_MSG_FINISH_VALUE = 10;
    /**
     * <pre>
     *聊天列表
     * </pre>
     *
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
     *离线消息
     * </pre>
     *
     * <code>IM_REQ_OFFLINE_MSG_PAGE = 21;</code>
     */
    public static final int IM_REQ_OFFLINE_MSG_PAGE_VALUE = 21;
    /**
     * <code>IM_REQ_OFFLINE_MSG_COLLECTION_PAGE = 22;</code>
     */
    public static final int IM_REQ_OFFLINE_MSG_COLLECTION_PAGE_VALUE = 22;
    /**
     * <code>IM_RSP_OFFLINE_MSG_COLLECTION_PAGE = 23;</code>
     */
    public static final int IM_RSP_OFFLINE_MSG_COLLECTION_PAGE_VALUE = 23;
    /**
     * <pre>
     *单聊应答
     * </pre>
     *
     * <code>IM_PERSONAGE_MSG_ACK = 501;</code>
     */
    public static final int IM_PERSONAGE_MSG_ACK_VALUE = 501;
    /**
     * <code>IM_TEAM_MSG_ACK = 502;</code>
     */
    public static final int IM_TEAM_MSG_ACK_VALUE = 502;
    /**
     * <code>IM_NOTIFY_PERSONAGE_MSG_ACK = 503;</code>
     */
    public static final int IM_NOTIFY_PERSONAGE_MSG_ACK_VALUE = 503;
    /**
     * <code>IM_NOTIFY_TEAM_MSG_ACK = 504;</code>
     */
    public static final int IM_NOTIFY_TEAM_MSG_ACK_VALUE = 504;
    /**
     * <pre>
     *单聊消息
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
     *群聊消息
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
     * <code>IM_PUSH_CMD = 3000;</code>
     */
    public static final int IM_PUSH_CMD_VALUE = 3000;
    /**
     * <code>IM_NOTIFY_WEB_MSG_PERSONAGE = 3001;</code>
     */
    public static final int IM_NOTIFY_WEB_MSG_PERSONAGE_VALUE = 3001;
    /**
     * <code>IM_NOTIFY_WEB_MSG_TEAM = 3002;</code>
     */
    public static final int IM_NOTIFY_WEB_MSG_TEAM_VALUE = 3002;
    /**
     * <code>IM_CMD_ERROR = 3200;</code>
     */
    public static final int IM_CMD_ERROR_VALUE = 3200;
    public static final int IM_CMD_END_VALUE = 65535;


    /**
     * Commands are sparse (0..13, 21..23, 501..504, 1000, 1001, 2000, 2001, 3000..3002, 3200,
     * 65535). Compare numbers or constants, never ordinal().
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_MSG_CMD valueOf(int value) {
      return forNumber(value);
    }

    /**
     * The gaps are deliberate lookups to null. For example 14..20 return null, as do 24..500 and
     * every number from 505 to 999.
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
        case 65535: return IM_CMD_END;
        default: return null;
      }
    }

    /**
     * The protobuf runtime resolves command numbers through this map; unknown numbers yield null,
     * as in forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<IM_MSG_CMD>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_MSG_CMD> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_MSG_CMD>() {
            public IM_MSG_CMD findValueByNumber(int number) {
              return IM_MSG_CMD.forNumber(number);
            }
          };


    private final int value;

    private IM_MSG_CMD(int value) {
      this.value = value;
    }
  }


  /**
   * Nothing to register, because the schema declares no extensions. It stays callable so
   * registration code can treat every generated class alike.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
