package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data-binding runtime's ViewDataBinding (the databinding-runtime AAR is not
 * served on Maven Central). It gives the hand-written *Binding / *BindingImpl classes what they call:
 * the constructor, view lookup by tag (mapBindings), dirty-flag scheduling (requestRebind,
 * executePendingBindings), LiveData slots that mark the binding dirty (updateLiveDataRegistration),
 * the lifecycle owner that those slots observe with and that holds rebinds back until STARTED,
 * property-change callbacks, and unbind.
 */
public abstract class ViewDataBinding implements Observable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    /** One slot per observed LiveData; an observer is attached only while there is an owner. */
    private final LiveData<?>[] liveData;
    private final List<Observer<Object>> liveDataObservers = new ArrayList<>();
    private final List<OnPropertyChangedCallback> propertyCallbacks = new ArrayList<>();
    private final Runnable rebind = this::runScheduledRebind;
    private final LifecycleEventObserver onStart = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) {
            executePendingBindings();
        }
    };

    private LifecycleOwner lifecycleOwner;
    private boolean rebindScheduled;
    private boolean executing;

    /** The component is not kept: no binding adapter in this tree is an instance method. */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.liveData = new LiveData<?>[localFieldCount];
        for (int i = 0; i < localFieldCount; i++) {
            final int localFieldId = i;
            liveDataObservers.add(value -> onLiveDataChanged(localFieldId));
        }
    }

    /** Used for layouts that are not bound by id but from setVariable (BR ids). */
    public abstract boolean setVariable(int variableId, @Nullable Object value);

    public abstract boolean hasPendingBindings();

    /** Marks every expression dirty and schedules a rebind. */
    public abstract void invalidateAll();

    protected abstract void executeBindings();

    /** Returns true when the change to the observed field in slot localFieldId needs a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    @NonNull
    public View getRoot() {
        return root;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * LiveData slots observe with this owner (none is observed without one), and a rebind waits until
     * the owner is STARTED.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner owner) {
        if (owner == lifecycleOwner) {
            return;
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(onStart);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(onStart);
        }
        for (int i = 0; i < liveData.length; i++) {
            if (liveData[i] != null) {
                liveData[i].removeObserver(liveDataObservers.get(i));
                observe(i);
            }
        }
    }

    /** Runs the bindings now if any are dirty; a nested call during a bind is ignored. */
    public void executePendingBindings() {
        synchronized (this) {
            rebindScheduled = false;
        }
        MAIN.removeCallbacks(rebind);
        if (executing || !hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    /**
     * Schedules one executePendingBindings on the main thread. While the lifecycle owner is not
     * STARTED, the bindings wait for its ON_START instead.
     */
    protected void requestRebind() {
        if (!ownerStarted()) {
            return;
        }
        synchronized (this) {
            if (rebindScheduled) {
                return;
            }
            rebindScheduled = true;
        }
        MAIN.post(rebind);
    }

    private void runScheduledRebind() {
        synchronized (this) {
            if (!rebindScheduled) {
                return;
            }
            rebindScheduled = false;
        }
        if (ownerStarted()) {
            executePendingBindings();
        }
    }

    private boolean ownerStarted() {
        return lifecycleOwner == null
                || lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Puts observable into slot localFieldId, dropping what was there. Returns false when it was
     * already there.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, @Nullable LiveData<?> observable) {
        LiveData<?> old = liveData[localFieldId];
        if (old == observable) {
            return false;
        }
        if (old != null) {
            old.removeObserver(liveDataObservers.get(localFieldId));
        }
        liveData[localFieldId] = observable;
        observe(localFieldId);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void observe(int localFieldId) {
        LiveData<Object> data = (LiveData<Object>) liveData[localFieldId];
        if (data != null && lifecycleOwner != null) {
            data.observe(lifecycleOwner, liveDataObservers.get(localFieldId));
        }
    }

    private void onLiveDataChanged(int localFieldId) {
        // Field id 0 is BR._all in every module: the whole value changed.
        if (onFieldChange(localFieldId, liveData[localFieldId], 0)) {
            requestRebind();
        }
    }

    /** Stops observing the LiveData slots and the lifecycle owner; the views keep their values. */
    public void unbind() {
        for (int i = 0; i < liveData.length; i++) {
            updateLiveDataRegistration(i, null);
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(onStart);
        }
        MAIN.removeCallbacks(rebind);
        synchronized (this) {
            rebindScheduled = false;
        }
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (propertyCallbacks) {
            propertyCallbacks.add(callback);
        }
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (propertyCallbacks) {
            propertyCallbacks.remove(callback);
        }
    }

    /** Tells the callbacks that the variable with this BR id was set. */
    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> callbacks;
        synchronized (propertyCallbacks) {
            callbacks = new ArrayList<>(propertyCallbacks);
        }
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, fieldId);
        }
    }

    /** Registers this binding as the one for its root view, found again by DataBindingUtil. */
    protected void setRootTag(View view) {
        DataBindingUtil.register(view, this);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
            int layoutId, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /**
     * Collects the views of a bound layout into an array of numBindings: the root tagged
     * "layout/NAME_0" at index 0, a view tagged "binding_N" at N, and an untagged view whose id is in
     * viewsWithIds at the index given there. No caller has included layouts, so includes must be null.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            @Nullable IncludedLayouts includes, @Nullable SparseIntArray viewsWithIds) {
        if (includes != null) {
            throw new UnsupportedOperationException("included layouts are not supported by this stand-in");
        }
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, @Nullable SparseIntArray viewsWithIds,
            boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            String name = (String) tag;
            index = parseIndex(name, name.lastIndexOf('_') + 1);
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = parseIndex((String) tag, "binding_".length());
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseIndex(String tag, int start) {
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Type of the bindings' sIncludes field. Every binding in this tree has no included layout and
     * sets it to null, so it holds nothing.
     */
    protected static class IncludedLayouts {
    }
}
