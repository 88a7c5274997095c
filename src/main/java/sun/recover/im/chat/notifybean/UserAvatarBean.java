/*
 * Holds an avatar source URL and can write a new avatar URL to the current user's stored record.
 */
package sun.recover.im.chat.notifybean;

import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.subaux.im.usermanager.MeUtils;

public class UserAvatarBean {

    private String  sourceUrl;

    public UserAvatarBean(){

    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }


    /**
     * Looks up the current user by id, converted to a string. If the user is found, it sets the
     * URL, calls updateAvatarVersion, then saves, so the version change is persisted with the new
     * URL. If the user is missing, nothing is changed.
     */
    public void updateAvatar(String url){
        User user = UserDBHelper.me().getUSer(""+MeUtils.getId());
        if (user != null){
            user.setAvatar(url);
            user.updateAvatarVersion();
            UserDBHelper.me().update(user);
        }
    }
}
