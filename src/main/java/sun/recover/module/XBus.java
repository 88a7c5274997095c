/*
 * Dispatches values to callbacks registered under string tags on one shared instance. Receivers
 * register an NRxObject pairing a tag with a JPCallData; setData calls every registered callback
 * whose tag matches, in registration order, and removenRxObject or setNull unregister them.
 * clearObject also drops the shared instance, so the next getNRxbus builds a fresh, empty bus.
 */
package sun.recover.module;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sun.recover.log.Nlog;

/**
 * 自制rxbus
 * 传递参数
 */

public class XBus<T> {

    private static XBus nRxBus = null;
    private List<NRxObject> nRxObjects = new ArrayList<>();

    private XBus() {
    }

    public static XBus getNRxbus() {
        // The whole check runs under the lock, so concurrent first calls create one instance.
        synchronized (XBus.class) {
            if (nRxBus == null) {
                if (nRxBus == null) {
                    nRxBus = new XBus();
                }
            }
        }
        return nRxBus;
    }

    //发送数据
    public void setData(T data, String tag) {
        // Empty or null tags are ignored. Iterating over a copy lets a callback register or remove
        // receivers during dispatch without a ConcurrentModificationException; such changes apply
        // from the next setData.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        for (NRxObject nRxObject : new ArrayList<>(nRxObjects)) {
            if (nRxObject.tag.equals(tag)) {
                if (nRxObject.callData != null) {
                    //进行回调
                    nRxObject.callData.calldata(data);
                }
            }
        }
    }

    public XBus addnRxObject(NRxObject nRxObject) {
        if (nRxObject == null) {
            return this;
        }
        // Receivers without a callback are dropped; duplicates are kept, so one tag can get
        // several calls per setData. Returns this for chaining.
        if (nRxObject.callData != null) {
            nRxObjects.add(nRxObject);
        }
        return this;
    }

    public void setNull() {
        if (nRxObjects != null) {
            nRxObjects.clear();
        }
    }

    public void removenRxObject(String tag) {
        if (nRxObjects == null) {
            return;
        }
        if (nRxObjects.size() == 0) {
            return;
        }
        if (tag == null) {
            return;
        }
        Nlog.show("XBUS:移除tag:" + tag);
        // Removes only the first receiver with this tag; later ones with the same tag stay
        // registered.
        for (int j = 0; j < nRxObjects.size(); j++) {
            if (nRxObjects.get(j).tag.equals(tag)) {
                nRxObjects.remove(j);
                break;
            }
        }
    }

    public static class NRxObject {
        private String tag;
        private JPCallData callData;

        public NRxObject(String tag, JPCallData callData) {
            this.tag = tag;
            this.callData = callData;
        }

        /**
         * Equality looks only at the tag, ignoring the callback.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            NRxObject nRxObject2 = (NRxObject) obj;
            return tag.equals(nRxObject2.tag);
        }
    }


    /**
     * Holders of the old instance keep using it, but its list is now empty.
     */
    public void clearObject() {
        nRxObjects.clear();
        nRxBus = null;
    }

    /**
     * 回调统一处理
     */
    public interface JPCallData<T> {
        public void calldata(T data);
    }

    public int getSize() {
        return nRxObjects.size();
    }



    /**
     * Tag names shared by senders and receivers.
     */
    public static final String MSGRXMSGROOM = "msgrxmsgroom";
    public static final String MSGRXMSG = "msgrxmsg";//接收消息
    public static final String MSGRXMSGCHAT = "chatmsgrxmsg";//接收消息
    public static final String MSGRXMSGCHATROOM = "chatmsgrxmsgroom";//接收消息
    public static final String LONGCLICK = "longclick";
    public static final String MSGHOLD = "msghold";
    public static final String COUNT = "count";
    public static final String DELCHATMSG = "delchatmsg";





}
