package com.obravex.footstone.libinit;

import android.app.Application;

/**
 * Stand-in for the footstone "libinit" framework's shared start-up settings (not in this tree and
 * not served): what every library's config carries, here the Application.
 */
public class CommonInitConfig {
    private final Application application;

    public CommonInitConfig(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
