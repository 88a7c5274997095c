package com.transsion.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * RobolectricTestRunner for tests that reach the app's own classes in the sun.* packages
 * (sun.recover, sun.subaux, sun.socketlib). Robolectric never loads a class whose name starts with
 * "sun." into its sandbox (it takes them for the JDK's), so such classes would run against the
 * plain android-all jar instead of the sandbox's Android (android.util.Log fails with
 * UnsatisfiedLinkError, an Application subclass can't be created). This runner's sandbox loads
 * those packages like any other app class; everything else is as with RobolectricTestRunner.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static final String[] APP_PACKAGES = {"sun.recover.", "sun.subaux.", "sun.socketlib."};

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new AppConfiguration(super.createClassLoaderConfig(method));
    }

    private static final class AppConfiguration extends InstrumentationConfiguration {
        AppConfiguration(InstrumentationConfiguration base) {
            super(base.classNameTranslations(), base.methodsToIntercept(),
                    field(base, "instrumentedPackages"), field(base, "instrumentedClasses"),
                    field(base, "classesToNotAcquire"), field(base, "packagesToNotAcquire"),
                    field(base, "classesToNotInstrument"), field(base, "packagesToNotInstrument"),
                    field(base, "classesToNotInstrumentRegex"));
        }

        @SuppressWarnings("unchecked")
        private static <T> T field(InstrumentationConfiguration config, String name) {
            try {
                Field f = InstrumentationConfiguration.class.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(config);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Robolectric's InstrumentationConfiguration has no " + name, e);
            }
        }

        @Override
        public boolean shouldAcquire(String name) {
            for (String p : APP_PACKAGES) {
                if (name.startsWith(p)) return true;
            }
            return super.shouldAcquire(name);
        }

        // a sandbox of its own: not the one cached for the same settings without the app packages
        @Override
        public boolean equals(Object o) {
            return o instanceof AppConfiguration && super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode() * 31 + AppConfiguration.class.getName().hashCode();
        }
    }
}
