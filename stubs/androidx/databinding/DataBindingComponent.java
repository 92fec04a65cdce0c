// Stand-in for androidx.databinding:databinding-runtime (DataBindingComponent), not served by the registry.
package androidx.databinding;

/** Carries binding adapters to generated bindings; the app declares none. */
public interface DataBindingComponent {
}
