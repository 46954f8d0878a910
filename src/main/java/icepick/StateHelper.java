package icepick;

/**
 * Saves a target's state into {@code state} ({@link #a}) and restores it from there ({@link #b}).
 */
interface StateHelper<T> {
    T a(Object target, T state);

    T b(Object target, T state);
}
