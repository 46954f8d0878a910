package icepick;

import android.os.Bundle;

import java.util.Map;

class ObjectInjector extends AbsInjector<Bundle> {

    ObjectInjector(Object target, Bundle state, Map<Class<?>, StateHelper<?>> helperMap) {
        super(target, state, helperMap);
    }

    void a(Action action) {
        try {
            StateHelper<Bundle> helper = (StateHelper<Bundle>) a(a.getClass());
            // A null lookup for the target's class skips the action silently.
            if (helper == null) {
                return;
            }
            action.invoke(helper, a, b);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnableToInjectException(a, e);
        }
    }
}
