/*
 * Holds the pending meeting-creation action on a lazily created singleton. trackMeeting sends that
 * action as a tracking event, with an optional response code and message and the entity serialized
 * to JSON by Gson.
 */
package sun.recover.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.transsion.tsbase.track.bean.TrackBaseEntity;
import com.transsion.tsbase.track.utils.TrackerUtils;

import sun.recover.bean.MeetTrackEntity;

public class TrackerActionManager {
    private static TrackerActionManager mManager;
    private String createMeetingAction;

    public static TrackerActionManager getManager() {
        if (mManager == null) {
            mManager = new TrackerActionManager();
        }
        return mManager;
    }


    public String getCreateMeetingAction() {
        return createMeetingAction;
    }

    public void setCreateMeetingAction(String meetingAction) {
        createMeetingAction = meetingAction;
    }


    public static void trackMeeting(MeetTrackEntity trackEntity, String responseCode, String responseMsg) {
        TrackBaseEntity baseEntity = new TrackBaseEntity();
        // Nothing is sent until an action is set. Once a response code or message is passed, the
        // action is cleared after sending, so a call with code 200 sends one event and later calls
        // return here until setCreateMeetingAction runs again.
        if (TextUtils.isEmpty(getManager().getCreateMeetingAction())) return;
        baseEntity.setAction(getManager().getCreateMeetingAction());
        boolean needReset = false;
        if (responseMsg != null) {
            baseEntity.setResponseMsg(responseMsg);
            needReset = true;
        }
        if (responseCode != null) {
            baseEntity.setResponseCode(responseCode);
            needReset = true;
        }
        if (trackEntity != null) {
            Gson gson = new Gson();
            String json = gson.toJson(trackEntity);
            baseEntity.setCusValue(json);
        }
        TrackerUtils.sendEvent(baseEntity);
        if (needReset) getManager().setCreateMeetingAction("");

    }
}
