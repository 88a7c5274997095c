/**
 * Defines one enum of notification kinds and moves each kind to and from its integer code through
 * protobuf's EnumLite contract. getNumber returns the code passed to a constant's constructor.
 * forNumber turns a code back into a constant with a switch and gives null for any code it does
 * not list. The deprecated valueOf(int) and the static value map both delegate to forNumber, so
 * all three lookups agree. registerAllExtensions has an empty body and leaves the registry it is
 * given unchanged.
 */
public final class ImNotify {
  private ImNotify() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Codes are sparse: 0–4, 50, 100–103, 110–112, 150, 160 and 170. Declaration order also differs
   * from numeric order, since SCHEDULE_NOTICE (112) comes before INVITE_MULTI_MEETING (111), so
   * ordinal() must not be used in place of getNumber().
   */
  public enum IM_NOTIFY_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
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
     * <code>INVIT_MEETING = 100;</code>
     */
    INVIT_MEETING(100),
    /**
     * <code>JOIN_MEETING = 101;</code>
     */
    JOIN_MEETING(101),
    /**
     * <code>LEAVE_MEETING = 102;</code>
     */
    LEAVE_MEETING(102),
    /**
     * <code>FINISH_MEETING = 103;</code>
     */
    FINISH_MEETING(103),
    /**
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
     *消息已读通知
     * </pre>
     *
     * <code>MESSAGE_READED = 150;</code>
     */
    MESSAGE_READED(150),
    /**
     * <pre>
     *远程删除
     * </pre>
     *
     * <code>REMOTE_ERASE = 160;</code>
     */
    REMOTE_ERASE(160),
    /**
     * <pre>
     * 发送最近联系人
     * </pre>
     *
     * <code>SET_CHATLIST = 170;</code>
     */
    SET_CHATLIST(170),
    /**
     * UNRECOGNIZED carries -1 and has no case in forNumber, so a lookup of -1 falls to the default
     * branch and returns null rather than this constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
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
     * <code>INVIT_MEETING = 100;</code>
     */
    public static final int INVIT_MEETING_VALUE = 100;
    /**
     * <code>JOIN_MEETING = 101;</code>
     */
    public static final int JOIN_MEETING_VALUE = 101;
    /**
     * <code>LEAVE_MEETING = 102;</code>
     */
    public static final int LEAVE_MEETING_VALUE = 102;
    /**
     * <code>FINISH_MEETING = 103;</code>
     */
    public static final int FINISH_MEETING_VALUE = 103;
    /**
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
     *消息已读通知
     * </pre>
     *
     * <code>MESSAGE_READED = 150;</code>
     */
    public static final int MESSAGE_READED_VALUE = 150;
    /**
     * <pre>
     *远程删除
     * </pre>
     *
     * <code>REMOTE_ERASE = 160;</code>
     */
    public static final int REMOTE_ERASE_VALUE = 160;
    /**
     * <pre>
     * 发送最近联系人
     * </pre>
     *
     * <code>SET_CHATLIST = 170;</code>
     */
    public static final int SET_CHATLIST_VALUE = 170;


    @java.lang.Override
    public final int getNumber() {
      // Returns the code fixed in the constructor; for example, SET_CHATLIST yields 170 and
      // UNRECOGNIZED yields -1.
      return value;
    }

    /**
     * Takes an int, unlike the enum's built-in valueOf(String), and returns exactly what forNumber
     * returns.
     */
    @java.lang.Deprecated
    public static IM_NOTIFY_TYPE valueOf(int value) {
      return forNumber(value);
    }

    public static IM_NOTIFY_TYPE forNumber(int value) {
      // Example: forNumber(111) returns INVITE_MULTI_MEETING, while forNumber(5) matches no case
      // and returns null, so callers must check for null. Adding a kind needs a constant, a
      // matching _VALUE field and a case here, or the new code resolves to null.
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

    public static com.google.protobuf.Internal.EnumLiteMap<IM_NOTIFY_TYPE>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The map delegates to forNumber so that lookups through the map and direct calls resolve
     * codes the same way.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_NOTIFY_TYPE> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<IM_NOTIFY_TYPE>() {
            @java.lang.Override
            public IM_NOTIFY_TYPE findValueByNumber(int number) {
              return IM_NOTIFY_TYPE.forNumber(number);
            }
          };

    /**
     * Final and set once in the constructor, so a constant's code cannot change after class
     * initialisation.
     */
    private final int value;

    private IM_NOTIFY_TYPE(int value) {
      this.value = value;
    }
  }
}
