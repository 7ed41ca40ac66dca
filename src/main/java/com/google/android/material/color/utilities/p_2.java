package com.google.android.material.color.utilities;

import java.util.Comparator;

/** Compiler-made comparator: natural order of comparable keys. */
public final class p_2 implements Comparator<Object> {
    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object first, Object second) {
        return ((Comparable<Object>) first).compareTo(second);
    }
}
