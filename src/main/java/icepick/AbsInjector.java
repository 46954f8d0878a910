package icepick;

import java.util.Map;

/**
 * Runs an {@link Action} for one target and its state with the helper registered for the target's class.
 */
abstract class AbsInjector<T> {
    protected final Object target;
    protected final T state;
    private final Map<Class<?>, StateHelper<?>> helperMap;

    AbsInjector(Object target, T state, Map<Class<?>, StateHelper<?>> helperMap) {
        this.target = target;
        this.state = state;
        this.helperMap = helperMap;
    }

    StateHelper<?> getHelper(Class<?> targetClass) {
        return helperMap.get(targetClass);
    }

    abstract void inject(Action action);
}
