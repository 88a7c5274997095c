package com.selvino.proto;

/**
 * <pre>
 *服务器推送消息定义
 * </pre>
 */
public final class ImNotify {
  /**
   * Static holder only; it is never instantiated.
   */
  private ImNotify() {}
  /**
   * <pre>
   *通知类型
   * </pre>
   *
   * Protobuf enum {@code ImNotify.IM_NOTIFY_TYPE}
   */
  public enum IM_NOTIFY_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *用户加入群
     * </pre>
     *
     * <code>JOIN_TEAM = 0;</code>
     */
    JOIN_TEAM(0),
    /**
     * <code>ADD_TEAM_MEMBER = 1;</code>
     */
    ADD_TEAM_MEMBER(1),
    /**
     * <code>DEL_TEAM_MEMBER = 2;</code>
     */
    DEL_TEAM_MEMBER(2),
    /**
     * <code>TEAM_MASTER_CHANGE = 3;</code>
     */
    TEAM_MASTER_CHANGE(3),
    /**
     * <code>UPDATE_TEAM_NAME = 4;</code>
     */
    UPDATE_TEAM_NAME(4),
    /**
     * <code>UPDATE_HEAD_IMG = 50;</code>
     */
    UPDATE_HEAD_IMG(50),
    /**
     * <pre>
     *发起会议
     * </pre>
     *
     * <code>INVIT_MEETING = 100;</code>
     */
    INVIT_MEETING(100),
    /**
     * <code>JOIN_MEETING = 101;</code>
     */
    JOIN_MEETING(101),
    /**
     * <pre>
     *userId  leaveMemberId
     * </pre>
     *
     * <code>LEAVE_MEETING = 102;</code>
     */
    LEAVE_MEETING(102),
    /**
     * <pre>
     *会议结束
     * </pre>
     *
     * <code>FINISH_MEETING = 103;</code>
     */
    FINISH_MEETING(103),
    /**
     * <pre>
     *spi通知
     * </pre>
     *
     * <code>APP_NOTIFY = 110;</code>
     */
    APP_NOTIFY(110),
    /**
     * <pre>
     *日程提醒
     * </pre>
     *
     * <code>SCHEDULE_NOTICE = 112;</code>
     */
    SCHEDULE_NOTICE(112),
    /**
     * <code>INVITE_MULTI_MEETING = 111;</code>
     */
    INVITE_MULTI_MEETING(111),
    /**
     * <pre>
     *消息已读
     * </pre>
     *
     * <code>MESSAGE_READED = 150;</code>
     */
    MESSAGE_READED(150),
    /**
     * <pre>
     *PC端消息 远程提醒
     * </pre>
     *
     * <code>REMOTE_ERASE = 160;</code>
     */
    REMOTE_ERASE(160),
    /**
     * <pre>
     *需要更新的会话列表项
     * </pre>
     *
     * <code>SET_CHATLIST = 170;</code>
     */
    SET_CHATLIST(170),
    /**
     * Sentinel with -1. It has no case in forNumber and no _VALUE constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *用户加入群
     * </pre>
     *
     * <code>JOIN_TEAM = 0;</code>
     */
    public static final int JOIN_TEAM_VALUE = 0;
    /**
     * <code>ADD_TEAM_MEMBER = 1;</code>
     */
    public static final int ADD_TEAM_MEMBER_VALUE = 1;
    /**
     * <code>DEL_TEAM_MEMBER = 2;</code>
     */
    public static final int DEL_TEAM_MEMBER_VALUE = 2;
    /**
     * <code>TEAM_MASTER_CHANGE = 3;</code>
     */
    public static final int TEAM_MASTER_CHANGE_VALUE = 3;
    /**
     * <code>UPDATE_TEAM_NAME = 4;</code>
     */
    public static final int UPDATE_TEAM_NAME_VALUE = 4;
    /**
     * <code>UPDATE_HEAD_IMG = 50;</code>
     */
    public static final int UPDATE_HEAD_IMG_VALUE = 50;
    /**
     * <pre>
     *发起会议
     * </pre>
     *
     * <code>INVIT_MEETING = 100;</code>
     */
    public static final int INVIT_MEETING_VALUE = 100;
    /**
     * <code>JOIN_MEETING = 101;</code>
     */
    public static final int JOIN_MEETING_VALUE = 101;
    /**
     * <pre>
     *userId  leaveMemberId
     * </pre>
     *
     * <code>LEAVE_MEETING = 102;</code>
     */
    public static final int LEAVE_MEETING_VALUE = 102;
    /**
     * <pre>
     *会议结束
     * </pre>
     *
     * <code>FINISH_MEETING = 103;</code>
     */
    public static final int FINISH_MEETING_VALUE = 103;
    /**
     * <pre>
     *spi通知
     * </pre>
     *
     * <code>APP_NOTIFY = 110;</code>
     */
    public static final int APP_NOTIFY_VALUE = 110;
    /**
     * <pre>
     *日程提醒
     * </pre>
     *
     * <code>SCHEDULE_NOTICE = 112;</code>
     */
    public static final int SCHEDULE_NOTICE_VALUE = 112;
    /**
     * <code>INVITE_MULTI_MEETING = 111;</code>
     */
    public static final int INVITE_MULTI_MEETING_VALUE = 111;
    /**
     * <pre>
     *消息已读
     * </pre>
     *
     * <code>MESSAGE_READED = 150;</code>
     */
    public static final int MESSAGE_READED_VALUE = 150;
    /**
     * <pre>
     *PC端消息 远程提醒
     * </pre>
     *
     * <code>REMOTE_ERASE = 160;</code>
     */
    public static final int REMOTE_ERASE_VALUE = 160;
    /**
     * <pre>
     *需要更新的会话列表项
     * </pre>
     *
     * <code>SET_CHATLIST = 170;</code>
     */
    public static final int SET_CHATLIST_VALUE = 170;


    /**
     * Use this number, not ordinal(). SCHEDULE_NOTICE (112) is declared before
     * INVITE_MULTI_MEETING (111), so ordinal order differs from number order.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_NOTIFY_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Numbers are sparse (0..4, 50, 100..103, 110..112, 150, 160, 170). Every other value,
     * including -1, returns null, so a notify type added on the other side arrives here as null.
     */
    public static IM_NOTIFY_TYPE forNumber(int value) {
      switch (value) {
        case 0: return JOIN_TEAM;
        case 1: return ADD_TEAM_MEMBER;
        case 2: return DEL_TEAM_MEMBER;
        case 3: return TEAM_MASTER_CHANGE;
        case 4: return UPDATE_TEAM_NAME;
        case 50: return UPDATE_HEAD_IMG;
        case 100: return INVIT_MEETING;
        case 101: return JOIN_MEETING;
        case 102: return LEAVE_MEETING;
        case 103: return FINISH_MEETING;
        case 110: return APP_NOTIFY;
        case 111: return INVITE_MULTI_MEETING;
        case 112: return SCHEDULE_NOTICE;
        case 150: return MESSAGE_READED;
        case 160: return REMOTE_ERASE;
        case 170: return SET_CHATLIST;
        default: return null;
      }
    }

    /**
     * Runtime lookup map; it resolves the same numbers as forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<IM_NOTIFY_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_NOTIFY_TYPE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_NOTIFY_TYPE>() {
            public IM_NOTIFY_TYPE findValueByNumber(int number) {
              return IM_NOTIFY_TYPE.forNumber(number);
            }
          };


    private final int value;

    private IM_NOTIFY_TYPE(int value) {
      this.value = value;
    }
  }


  /**
   * Empty because no extensions are declared. Calling it has no effect on the registry.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
