/* Stand-in for the data binding component type (androidx.databinding.DataBindingComponent): this app
 * declares no binding adapters, so the component has nothing to offer and is passed through as null. */
package androidx.databinding;

public interface DataBindingComponent {
}
