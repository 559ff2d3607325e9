package inject;

/**
 * Stand-in for com.google.firebase.inject.Provider, under the name that app/auth/internal uses.
 */
public interface LazyProvider<T> {
    T get();
}
