package com.ralnodex.laya.utils;

public class ReflectionUtil {
    /**
     * Creates the named class through its no-argument constructor; it must be a {@code type}.
     */
    public static <T> T createInstanceByPath(String className, Class<T> type) {
        try {
            return Class.forName(className).asSubclass(type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }
}
