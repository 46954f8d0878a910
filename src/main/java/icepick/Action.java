package icepick;

/**
 * The two constants differ only in which helper method they call; its result is returned
 * unchanged.
 */
enum Action {
    SAVE {
        @Override
        <T> T invoke(StateHelper<T> helper, Object target, T state) {
            return helper.a(target, state);
        }
    },

    RESTORE {
        @Override
        <T> T invoke(StateHelper<T> helper, Object target, T state) {
            return helper.b(target, state);
        }
    }
    ;

    abstract <T> T invoke(StateHelper<T> stateHelper, Object target, T state);
}
