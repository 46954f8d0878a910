package icepick;

import java.util.Map;

/**
 * Runs an {@link Action} for one target and its state with the helper registered for the target's class.
 */
abstract class AbsInjector<T> {
    protected final Object a;
    protected final T b;
    private final Map<Class<?>, StateHelper<?>> helperMap;

    AbsInjector(Object target, T state, Map<Class<?>, StateHelper<?>> helperMap) {
        this.a = target;
        this.b = state;
        this.helperMap = helperMap;
    }

    StateHelper<?> a(Class<?> targetClass) {
        return helperMap.get(targetClass);
    }

    abstract void a(Action action);
}
