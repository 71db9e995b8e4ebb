// Stand-in for the AndroidX data binding runtime (androidx.databinding:databinding-runtime is not
// served here): the component that binding adapters would come from.
package androidx.databinding;

public interface DataBindingComponent {
}
