package com.lorvatix.mobile.siputil;

/**
 * Lets ListShuffler move contents between list entries while every entry stays in its slot.
 */
public interface Copyable<T> {
    /**
     * Copy data value of {@code t} into this object.
     * @param t The object copyed from.
     */
    void copyFrom(T t);
}
