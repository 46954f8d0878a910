/*
 * Maps each of two directions, save and restore, onto the matching StateHelper call.
 */
package icepick;

enum Action {
    SAVE {
        @Override
        <T> T invoke(StateHelper<T> helper, Object target, T state) {
            return helper.save(target, state);
        }
    },

    RESTORE {
        @Override
        <T> T invoke(StateHelper<T> helper, Object target, T state) {
            return helper.restore(target, state);
        }
    }
    ;

    /**
     * Returns whatever the helper returns for the given state.
     */
    abstract <T> T invoke(StateHelper<T> stateHelper, Object target, T state);
}
