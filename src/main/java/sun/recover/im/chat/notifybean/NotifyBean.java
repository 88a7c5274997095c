/*
 * Carries a notification's user id, video flag, meeting code, reason, password, two answer types,
 * name and server flag. It can be passed between Android components as a Parcelable or serialized
 * to JSON with fastjson. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them. Adding or reordering a field means changing both together, or every later field is
 * read from the wrong position.
 */
package sun.recover.im.chat.notifybean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class NotifyBean implements Parcelable {
    String userId;
    int    hasVideo;
    String meetingCode;
    int    reason;
    String password;

    int answerTypeVoice;
    int anserTypeVideo;
    String name;
    int isServerNotify;

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public void setMeetingCode(String meetingCode) {
        this.meetingCode = meetingCode;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setIsServerNotify(int isServerNotify) {
        this.isServerNotify = isServerNotify;
    }

    public int getIsServerNotify() {
        return isServerNotify;
    }

    /**
     * The server flag is set to 0 explicitly. Every other field keeps its default, null for
     * strings and 0 for ints.
     */
    public NotifyBean(){
        isServerNotify = 0;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Only the user id is set here, and the server flag stays at its int default of 0.
     */
    public NotifyBean(String userId) {
        this.userId = userId;
    }

    /**
     * Read order: userId, hasVideo, meetingCode, reason, password, answerTypeVoice,
     * anserTypeVideo, name, isServerNotify. It must match the write order in writeToParcel field
     * for field.
     */
    protected NotifyBean(Parcel in) {
        userId = in.readString();
        hasVideo = in.readInt();
        meetingCode = in.readString();
        reason = in.readInt();
        password = in.readString();
        answerTypeVoice = in.readInt();
        anserTypeVideo = in.readInt();
        name = in.readString();
        isServerNotify = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel. Single instances
     * are delegated to the protected Parcel constructor.
     */
    public static final Creator<NotifyBean> CREATOR = new Creator<NotifyBean>() {
        @Override
        public NotifyBean createFromParcel(Parcel in) {
            return new NotifyBean(in);
        }

        @Override
        public NotifyBean[] newArray(int size) {
            return new NotifyBean[size];
        }
    };

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAnswerTypeVoice() {
        return answerTypeVoice;
    }

    public void setAnswerTypeVoice(int answerTypeVoice) {
        this.answerTypeVoice = answerTypeVoice;
    }

    public int getAnserTypeVideo() {
        return anserTypeVideo;
    }

    public void setAnserTypeVideo(int anserTypeVideo) {
        this.anserTypeVideo = anserTypeVideo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * fastjson serializes through public getters, and every field here has one, so all nine appear
     * in the output. A new field without a getter would be left out of the JSON.
     */
    public String toJson(){
        return JSON.toJSONString(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(hasVideo);
        dest.writeString(meetingCode);
        dest.writeInt(reason);
        dest.writeString(password);
        dest.writeInt(answerTypeVoice);
        dest.writeInt(anserTypeVideo);
        dest.writeString(name);
        dest.writeInt(isServerNotify);
    }

    @Override
    public String toString() {
        return "NotifyBean{" +
                "userId='" + userId + '\'' +
                ", hasVideo=" + hasVideo +
                ", meetingCode='" + meetingCode + '\'' +
                ", reason=" + reason +
                ", password='" + password + '\'' +
                ", answerTypeVoice=" + answerTypeVoice +
                ", anserTypeVideo=" + anserTypeVideo +
                ", name='" + name + '\'' +
                ", isServerNotify='" + isServerNotify + '\'' +
                '}';
    }
}
