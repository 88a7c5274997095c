package com.tencent.mmkv;

/**
 * Stand-in for MMKV's log levels (MMKV is a native library that cannot run on the JVM): the levels
 * that MMKV.setLogLevel takes and that MMKVHandler.mmkvLog receives, lowest first.
 */
public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
