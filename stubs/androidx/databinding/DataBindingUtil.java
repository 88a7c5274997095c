package androidx.databinding;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the data-binding runtime's DataBindingUtil (the databinding-runtime AAR is not
 * served on Maven Central). inflate and setContentView inflate a layout and bind its root through
 * the DataBinderMapper chain: the app's own androidx.databinding.DataBinderMapperImpl, which the
 * build generates per app and which is therefore loaded by name, then every mapper its
 * collectDependencies() names, transitively, each asked in turn until one knows the layout.
 */
public class DataBindingUtil {
    private static final String APP_MAPPER = "androidx.databinding.DataBinderMapperImpl";

    private static List<DataBinderMapper> mappers;
    /** Root view to its binding, filled by ViewDataBinding.setRootTag; weak on both sides. */
    private static final Map<View, WeakReference<ViewDataBinding>> bindings = new WeakHashMap<>();

    private DataBindingUtil() {
    }

    /** No caller sets a default component, so there is none. */
    @Nullable
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    /** Sets the layout as the activity's content and binds the views it added there. */
    public static <T extends ViewDataBinding> T setContentView(@NonNull Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindChildren(getDefaultComponent(), content, 0, layoutId);
    }

    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, @Nullable ViewGroup parent,
            boolean attachToParent, @Nullable DataBindingComponent component) {
        boolean attach = attachToParent && parent != null;
        int start = attach ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        return attach ? bindChildren(component, parent, start, layoutId) : bind(component, view, layoutId);
    }

    /** Binds the children of parent from index start on, the views that one layout put there. */
    private static <T extends ViewDataBinding> T bindChildren(@Nullable DataBindingComponent component,
            ViewGroup parent, int start, int layoutId) {
        int count = parent.getChildCount() - start;
        if (count == 1) {
            return bind(component, parent.getChildAt(start), layoutId);
        }
        View[] roots = new View[count];
        for (int i = 0; i < count; i++) {
            roots[i] = parent.getChildAt(start + i);
        }
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, roots, layoutId);
            if (binding != null) {
                return cast(binding);
            }
        }
        throw noBinding(parent.getResources(), layoutId);
    }

    /** Gives the binding already made for root, or makes one through the mappers. */
    static <T extends ViewDataBinding> T bind(@Nullable DataBindingComponent component, View root, int layoutId) {
        synchronized (bindings) {
            WeakReference<ViewDataBinding> known = bindings.get(root);
            if (known != null && known.get() != null) {
                return cast(known.get());
            }
        }
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
            if (binding != null) {
                return cast(binding);
            }
        }
        throw noBinding(root.getResources(), layoutId);
    }

    static void register(View root, ViewDataBinding binding) {
        synchronized (bindings) {
            bindings.put(root, new WeakReference<>(binding));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T cast(ViewDataBinding binding) {
        return (T) binding;
    }

    private static IllegalArgumentException noBinding(Resources resources, int layoutId) {
        String name;
        try {
            name = resources.getResourceName(layoutId);
        } catch (Resources.NotFoundException e) {
            name = "0x" + Integer.toHexString(layoutId);
        }
        return new IllegalArgumentException("No data binding for layout " + name + ": it is not a binding layout,"
                + " or its module's DataBinderMapper is not reachable from " + APP_MAPPER);
    }

    /** The app mapper and all its dependencies, each mapper class once, loaded on first use. */
    private static synchronized List<DataBinderMapper> mappers() {
        if (mappers != null) {
            return mappers;
        }
        List<DataBinderMapper> found = new ArrayList<>();
        Deque<DataBinderMapper> queue = new ArrayDeque<>();
        try {
            queue.add((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            // No app mapper: no layout can be bound, which noBinding reports.
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + APP_MAPPER, e);
        }
        Set<Class<?>> seen = new HashSet<>();
        while (!queue.isEmpty()) {
            DataBinderMapper mapper = queue.poll();
            if (seen.add(mapper.getClass())) {
                found.add(mapper);
                queue.addAll(mapper.collectDependencies());
            }
        }
        mappers = Collections.unmodifiableList(found);
        return mappers;
    }
}
