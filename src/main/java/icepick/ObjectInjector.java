/*
 * Runs a save or restore Action on a target and its Bundle, using the helper that getHelper finds
 * for the target's class.
 */
package icepick;

import android.os.Bundle;

import java.util.Map;

class ObjectInjector extends AbsInjector<Bundle> {

    ObjectInjector(Object target, Bundle state, Map<Class<?>, StateHelper<?>> helperMap) {
        super(target, state, helperMap);
    }

    void inject(Action action) {
        try {
            StateHelper<Bundle> helper = (StateHelper<Bundle>) getHelper(target.getClass());
            // If no helper is found for this class, there is nothing to save or restore, so return
            // quietly.
            if (helper == null) {
                return;
            }
            action.invoke(helper, target, state);
        } catch (RuntimeException e) {
            // Unchecked exceptions pass through unchanged, so only checked ones are wrapped with
            // the target.
            throw e;
        } catch (Exception e) {
            throw new UnableToInjectException(target, e);
        }
    }
}
