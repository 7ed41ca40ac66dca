/* Stand-in for the absent plugin runtime's reflection helper. */
package com.bytedance.pangle.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodUtils {
    private MethodUtils() {
    }

    /** Calls the named static method whose parameters accept args (declared or inherited, any access). */
    public static Object invokeStaticMethod(Class<?> cls, String name, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        return type == byte.class ? Byte.class : Short.class;
    }
}
