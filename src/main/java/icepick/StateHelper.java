package icepick;

/**
 * Saves a target's state into {@code state} ({@link #save}) and restores it from there ({@link #restore}).
 */
interface StateHelper<T> {
    T save(Object target, T state);

    T restore(Object target, T state);
}
