package androidx.databinding;

/**
 * The component that the data binding compiler makes for the app. The app's layouts use no
 * binding adapters that need an instance, so it declares no getters.
 */
public interface DataBindingComponent {
}
