package sun.subaux.backstage.log;

import java.util.Date;

public class FileLog {
    public String recverName; //接收者姓名
    public String recvid;     //接收者ID
    public String senderName; //发送者姓名
    public String sendid;     //发送者ID
    public String path;       //文件路径
    public Date time;     //时间
    public Integer type;      //上传或者下载
    public Integer fileType;  //文件类型
    public Integer isGroup;   //是否群聊
    public Integer pk;
}
