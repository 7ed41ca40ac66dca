package com.google.android.material.color.utilities;

import java.util.Comparator;

/** Compiler-made comparator: natural order of comparable keys, nulls first. */
public final class p_2 implements Comparator<Object> {
    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object first, Object second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return ((Comparable<Object>) first).compareTo(second);
    }
}
