package com.obravex.footstone.libinit;

/**
 * Stand-in for the footstone "libinit" framework's config base (not in this tree and not served):
 * a library's config holds the shared CommonInitConfig beside its own settings and is made by a
 * Builder that creates the config instance from its class and lets the subclass builders write
 * their settings into it.
 */
public class BaseInitConfig {
    private CommonInitConfig commonInitConfig;

    public BaseInitConfig() {
    }

    public CommonInitConfig getCommonInitConfig() {
        return commonInitConfig;
    }

    public static class Builder<C extends BaseInitConfig, B extends Builder<C, B>> {
        protected final C config;

        public Builder(Class<C> clazz) {
            try {
                config = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
            }
        }

        @SuppressWarnings("unchecked")
        public B setCommonInitConfig(CommonInitConfig commonInitConfig) {
            ((BaseInitConfig) config).commonInitConfig = commonInitConfig;
            return (B) this;
        }

        public C build() {
            return config;
        }
    }
}
