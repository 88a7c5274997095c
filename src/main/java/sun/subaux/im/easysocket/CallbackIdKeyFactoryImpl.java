/*
 * Supplies EasySocket with the callback-id key; SocketHelper overwrites it with each outgoing
 * callback id.
 */
package sun.subaux.im.easysocket;

import sun.socketlib.config.CallbakcIdKeyFactory;

public class CallbackIdKeyFactoryImpl extends CallbakcIdKeyFactory {

    private String callBackIdKey = "callbackId";

    public void setCallBackIdKey(String callBackIdKey) {
        this.callBackIdKey = callBackIdKey;
    }

    @Override
    public String getCallbackIdKey() {
        return callBackIdKey;
    }
}
