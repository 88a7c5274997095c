/*
 * Public-field holder for one meeting device's status, creation time, names, picture, serial and
 * codes.
 */
package sun.recover.module.commonselector.data;

public class BeanMDevices {
    public int status;
    public long createTime;
    public String conferenceName;
    public String pictureUrl;
    public String sn;
    public String conferenceCode;
    public String activationCode;
    public String castScreenCode;

}
