package com.lorvatix.mobile.siputil;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Utility class to shuffle lists of {@link Copyable}.
 */
public class ListShuffler {
    /**
     * Shuffle the first {@code offset} items of the list, then shuffle the rest of the list
     * without the {@link Copyable} with exception flag set.
     * @param toShuffle The source list to shuffle.
     * @param offset The number of items at head of the list shuffled before the rest.
     * @param flagMatcher A {@link BiFilter} object, of which arg1 is the object in the list
     *                          and arg2 is an exception flag. If {@code arg1} equals {@code arg2}
     *                          should return {@code true}. Otherwise should return {@code false}.
     * @param <T> The type of a {@link Copyable}.
     * @param <S> The type of an exception flag.
     */
    public static <T extends Copyable, S> void shuffleExceptFrom(List<T> toShuffle,
                                                                 final Set<S> exceptionFlags, final BiFilter<T, S> flagMatcher, int offset) {
        // Every shuffle method makes its own SecureRandom, so the order cannot be reproduced from
        // a seed.
        Random random = new SecureRandom();
        {
            // Fisher–Yates style pass over the head: i runs from offset down to 2 and picks from
            // [0, i). An offset of 0 or 1 does nothing, and an offset above the list size makes
            // get(i - 1) throw.
            for(int i = offset; i > 1; i--) {
                int chosen = random.nextInt(i);
                final T t1 = toShuffle.get(i - 1);
                T t2 = toShuffle.get(chosen);
                // Data moves through copyFrom, so every entry object stays in its slot and only
                // its contents change.
                t1.copyFrom(t2);
            }
        }
        // The tail from offset on is then shuffled, with any entry that matches a flag held out.
        // An empty flag set excludes nothing.
        shuffleFrom(toShuffle, offset, new Filter<T>() {
            @Override
            public boolean test(T t) {
                for (S s : exceptionFlags) {
                    if(flagMatcher.test(t, s)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shuffle the list of {@link Copyable} without the {@link Copyable} with exception flag set.
     * @param toShuffle The source list to shuffle.
     * @param flagMatcher A {@link BiFilter} object, of which arg1 is the object in the list
     *                          and arg2 is an exception flag. If {@code arg1} equals {@code arg2}
     *                          should return {@code true}. Otherwise should return {@code false}.
     * @param <T> The type of a {@link Copyable}.
     * @param <S> The type of an exception flag.
     */
    public static <T extends Copyable, S> void shuffleExcept(List<T> toShuffle,
                                              final Set<S> exceptionFlags, final BiFilter<T, S> flagMatcher) {
        // Whole-list variant: an entry is excluded when flagMatcher matches it against any
        // flag in the set.
        shuffle(toShuffle, new Filter<T>() {
            @Override
            public boolean test(T t) {
                for (S s : exceptionFlags) {
                    if(flagMatcher.test(t, s)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shuffle only the first {@code offset} items of the list. The exception flags are not consulted.
     * @param toShuffle The source list to shuffle.
     * @param offset The number of items at head of the list to shuffle.
     * @param <T> The type of a {@link Copyable}.
     * @param <S> The type of an exception flag.
     */
    public static <T extends Copyable, S> void shuffleHead(List<T> toShuffle,
                                                          final Set<S> exceptionFlags, final BiFilter<T, S> flagMatcher, int offset) {
        Random random = new SecureRandom();
        {
            // This is the same head pass as shuffleExceptFrom. The flags and flagMatcher are
            // ignored and the tail is never touched.
            for(int i = offset; i > 1; i--) {
                int chosen = random.nextInt(i);
                final T t1 = toShuffle.get(i - 1);
                T t2 = toShuffle.get(chosen);
                t1.copyFrom(t2);
            }
        }
    }

    /**
     * Shuffle the list of {@link Copyable} without the {@link Copyable} indicated by
     * {@link Filter#test(Object)}.
     * @param toShuffle The source list to shuffle.
     * @param filter A {@link Filter} describing whether exclude an entry of a list.
     * @param <T> The type of a {@link Copyable}.
     */
    public static <T extends Copyable> void shuffle(List<T> toShuffle, Filter<T> filter) {
        Random random = new SecureRandom();
        // An excluded entry neither receives nor supplies data, because a pair is skipped whenever
        // either side matches. Lists of 0 or 1 entries are left alone.
        for(int i = toShuffle.size(); i > 1; i--) {
            int chosen = random.nextInt(i);
            final T t1 = toShuffle.get(i - 1);
            final T t2 = toShuffle.get(chosen);
            if(filter.test(t2) || filter.test(t1))
                continue;
            toShuffle.get(i - 1).copyFrom(toShuffle.get(chosen));
        }
    }

    /**
     * Shuffle the list of {@link Copyable} starting at {@code offset}, without the
     * {@link Copyable} indicated by {@link Filter#test(Object)}.
     * @param toShuffle The source list to shuffle.
     * @param offset The number of items at head of the list left untouched.
     * @param filter A {@link Filter} describing whether exclude an entry of a list.
     * @param <T> The type of a {@link Copyable}.
     */
    public static <T extends Copyable> void shuffleFrom(List<T> toShuffle, int offset, Filter<T> filter) {
        Random random = new SecureRandom();
        {
            final int size = toShuffle.size();
            // Indices are relative to offset and i counts the tail length. For example, size 10
            // and offset 4 shuffle slots 4 to 9. When offset is size - 1 or more the loop does not
            // run.
            for(int i = size - offset; i > 1; i--) {
                int chosen = random.nextInt(i);
                final T t1 = toShuffle.get(i - 1 + offset);
                T t2 = toShuffle.get(chosen + offset);
                if(filter.test(t2) || filter.test(t1))
                    continue;
                toShuffle.get(i - 1 + offset).copyFrom(toShuffle.get(chosen + offset));
            }
        }
    }

    /**
     * Single-entry test in which true keeps the entry out of the shuffle.
     */
    interface Filter<T> {
        /**
         * Test if an object matches specified criterion.
         * @param t The object to test with.
         * @return {@code true} if {@code t} matches the criterion, {@code false} otherwise.
         */
        boolean test(T t);
    }

    public interface BiFilter<T, S> {
        /**
         * Test a {@link Copyable} in the list with an exceptional flag and checks if should
         * exclude the {@link Copyable}.
         * @param left {@link Copyable} to test with.
         * @param right Exceptional flag.
         * @return Whether should exclude the {@link Copyable} from the list.
         */
        boolean test(T left, S right);
    }
}
