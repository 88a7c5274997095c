/*
 * Typed getters and setters over MMKV stores: each call looks up the store by id through kv, then
 * either reads the key with a fixed default or writes the value under the key.
 */
package sun.recover.utils;

import com.tencent.mmkv.MMKV;

/**
 * Key-value access to the MMKV store named by id (for example "meinfo" or "userinfo"). Missing
 * keys read as "", false, 0.
 */
public class IMMMKVUtil {

    /**
     * Opened in multi-process mode so more than one process of the app can share a store; the
     * instance is looked up again on every call rather than held in a field.
     */
    private static MMKV kv(String id) {
        return MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }

    public static String getStringKV(String id, String key) {
        return kv(id).decodeString(key, "");
    }

    public static void setStringKV(String id, String key, String value) {
        kv(id).encode(key, value);
    }

    public static boolean getBoolKV(String id, String key) {
        return kv(id).decodeBool(key, false);
    }

    public static void setBoolKV(String id, String key, boolean value) {
        kv(id).encode(key, value);
    }

    public static int getIntKV(String id, String key) {
        return kv(id).decodeInt(key, 0);
    }

    public static void setIntKV(String id, String key, int value) {
        kv(id).encode(key, value);
    }

    public static long getLongKV(String id, String key) {
        return kv(id).decodeLong(key, 0L);
    }

    public static void setLongKV(String id, String key, long value) {
        kv(id).encode(key, value);
    }
}
