package compat;

import java.lang.reflect.Method;

import app.util.EditorCompat;

/**
 * The preferences editor's write method found by reflection: EditorCompat's, reused.
 */
public final class OppoPermissionHelper {
    public static final Method applyMethod = EditorCompat.commitMethod;

    private OppoPermissionHelper() {
    }
}
