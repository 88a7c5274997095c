package com.tencent.mmkv;

/**
 * Stand-in for MMKV's recovery choice (MMKV is native): what an MMKVHandler asks for when a
 * store's file cannot be read back. Discard starts the store empty; Recover keeps the entries read
 * before the damage.
 */
public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
