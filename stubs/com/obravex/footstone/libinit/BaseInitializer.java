package com.obravex.footstone.libinit;

/**
 * Stand-in for the footstone "libinit" framework's initializer base (the company's library
 * start-up framework, not in this tree and not served): a library's initializer takes its typed
 * config and reports whether it is ready.
 */
public abstract class BaseInitializer<C extends BaseInitConfig> {

    public BaseInitializer() {
    }

    public abstract boolean init(C config);
}
