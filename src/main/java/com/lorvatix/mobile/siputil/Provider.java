/*
 * Supplies a value of type T on demand through get.
 */
package com.lorvatix.mobile.siputil;

public interface Provider<T> {
    T get();
}
