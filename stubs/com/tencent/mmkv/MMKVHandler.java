package com.tencent.mmkv;

/**
 * Stand-in for MMKV's callback interface (MMKV is native), as BaseApp implements it: the stand-in
 * asks it what to do with a damaged store file and, when it wants log redirecting, sends it MMKV's
 * log lines.
 */
public interface MMKVHandler {
    /** A null answer means the default, OnErrorDiscard. */
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    /** A null answer means the default, OnErrorDiscard. */
    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
