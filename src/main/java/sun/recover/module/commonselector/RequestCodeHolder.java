/*
 * Shared constants for the selector: integer request codes that tell which screen opened it, and
 * string keys for its result values, with RESULT_DEVICE used for results from the device selector.
 */
package sun.recover.module.commonselector;

/**
 * 保存使用选择器的activity的requestCode
 */
public class RequestCodeHolder {

    public static final int GROUP_REQUEST_CODE = 20001;

    // 会议选择requestCode
    public static final int MEETING_REQUEST_CODE = 11100;

    public static final int MEETING_REQUEST_CODE_EXT1 = 11111;

    public static final int MEETING_MULT_REQUEST_CODE_EXT = 22222;

    // 立即会议requestCode
    public static final int MEETING_NOW_REQUEST_CODE = 40001;

    /**
     * Each request code here is distinct, so a result handler can tell the requests apart by code.
     */
    public static final int COMMON_REQUEST_CODE = 30001;

    public static final String RESULT_SELECT = "result_select";

    public static final String RESULT_TYPE = "result_type";

    public static final String RESULT_TRANSMIT = "result_transmit";

    public static final String RESULT_NAME = "result";
    // 使用设备选择器时，返回结果的标识
    public static final String RESULT_DEVICE = "result_deivce";



}
