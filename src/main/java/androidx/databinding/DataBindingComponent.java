package androidx.databinding;

/**
 * Written in place of the interface the data-binding compiler generates. The app declares no
 * instance binding adapters, so the component has no getters; the bindings pass it through only.
 */
public interface DataBindingComponent {
}
