// Replacement for the data binding runtime's DataBindingComponent (android.databinding, not served by
// the registry: the runtime comes with the Android Gradle plugin). The binding adapters' provider that
// generated bindings are handed; this app binds without custom adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
