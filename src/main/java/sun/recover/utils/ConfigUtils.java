/*
 * Each call looks up the config service by its router path and asks it to load the app's or the
 * user's config. When the path resolves to nothing, the call does nothing.
 */
package sun.recover.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.tsrouter.config.TSConfigInterface;

/**
 * Loads the app's and the user's config lists through the config module.
 */
public class ConfigUtils {

    private static TSConfigInterface config() {
        return (TSConfigInterface) ARouter.getInstance().build("/transsion_config/TSConfigService").navigation();
    }

    public static void getAppConfig() {
        TSConfigInterface config = config();
        if (config != null) {
            config.initAppConfig();
        }
    }

    public static void getUserConfig() {
        TSConfigInterface config = config();
        if (config != null) {
            config.initUserConfig();
        }
    }
}
