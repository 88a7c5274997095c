/*
 * Receives a callback message's reply or error, tagged with its callback id.
 */
package sun.subaux.im.easysocket;

import sun.socketlib.entity.OriginReadData;

public interface OnMsgCallListener {
    void onResponse(String callbackIdKey, OriginReadData originReadData);
    void onError(String callbackIdKey, Exception e);
}
