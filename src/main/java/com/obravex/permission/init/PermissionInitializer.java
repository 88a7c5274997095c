/*
 * Library initializer that wires up the permission module from a config object. init requires a
 * config whose common config holds an Application and passes that Application to
 * PermissionUtil.initialize. It registers the configured rationale view factory only when one was
 * set. The nested config adds a factory field to BaseInitConfig, and its Builder fills that field
 * on the config instance held by the base builder.
 */
package com.obravex.permission.init;

import com.obravex.footstone.libinit.BaseInitConfig;
import com.obravex.footstone.libinit.BaseInitializer;
import com.obravex.permission.PermissionUtil;
import com.obravex.permission.rationale.RationaleViewFactory;

/**
 * @note Permission Util 初始化
 */
public class PermissionInitializer extends BaseInitializer<PermissionInitializer.PermissionInitConfig> {
    public PermissionInitializer() {
    }

    @Override
    public boolean init(PermissionInitConfig initConfig) {
        // Any missing link in the config chain throws instead of returning false, so this method
        // only ever returns true.
        if (initConfig == null || initConfig.getCommonInitConfig() == null || initConfig.getCommonInitConfig().getApplication() == null) {
            throw new IllegalArgumentException("Silo Core init Missing the necessary initialization parameters!");
        }
        PermissionUtil.initialize(initConfig.getCommonInitConfig().getApplication());
        // Leaving the factory unset skips registration, so whatever factory CheckControl already
        // holds stays in place.
        if (initConfig.getRationaleViewFactory() != null) {
            PermissionUtil.registDefaultRationaleViewFactory(initConfig.getRationaleViewFactory());
        }
        return true;
    }

    public static class PermissionInitConfig extends BaseInitConfig {
        RationaleViewFactory rationaleViewFactory;

        public PermissionInitConfig() {
            super();
        }

        public RationaleViewFactory getRationaleViewFactory() {
            return rationaleViewFactory;
        }

        public static class Builder extends BaseInitConfig.Builder<PermissionInitConfig,Builder> {
            public Builder(Class<PermissionInitConfig> clazz) {
                super(clazz);
            }

            public Builder setRationaleViewFactory(RationaleViewFactory rationaleViewFactory) {
                // config is inherited from BaseInitConfig.Builder; the field is package-private,
                // so the builder writes it directly.
                config.rationaleViewFactory = rationaleViewFactory;
                return this;
            }
        }
    }

}
