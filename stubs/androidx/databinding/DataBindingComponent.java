package androidx.databinding;

/**
 * Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler
 * generates for each app with a getter per instance binding adapter. The adapters in this tree are
 * all static, so it has no getters; the bindings only pass it along.
 */
public interface DataBindingComponent {
}
