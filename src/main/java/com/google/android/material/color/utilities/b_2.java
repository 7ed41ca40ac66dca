package com.google.android.material.color.utilities;

import java.util.function.Function;

/** Compiler-made key extractor: the element is its own key. */
public final class b_2 implements Function<Object, Object> {
    @Override
    public Object apply(Object element) {
        return element;
    }
}
