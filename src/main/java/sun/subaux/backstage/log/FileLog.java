package sun.subaux.backstage.log;

import java.util.Date;

public class FileLog {
    private String recverName; //接收者姓名
    private String recvid;     //接收者ID
    private String senderName; //发送者姓名
    private String sendid;     //发送者ID
    private String path;       //文件路径
    private Date time;     //时间
    private Integer type;      //上传或者下载
    private Integer fileType;  //文件类型
    private Integer isGroup;   //是否群聊
    private Integer pk;
}
