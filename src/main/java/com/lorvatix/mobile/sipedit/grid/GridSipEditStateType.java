package com.lorvatix.mobile.sipedit.grid;

/**
 * How the count of filled cells changed.
 */
public enum GridSipEditStateType {
    INPUT,
    DELETE
}
