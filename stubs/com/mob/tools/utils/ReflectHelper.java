// Stand-in for the Mob SDK's com.mob.tools.utils.ReflectHelper (not served): reads a field of an object by name.
package com.mob.tools.utils;

import java.lang.reflect.Field;

public class ReflectHelper {
    public static Object getInstanceField(Object receiver, String name) throws Throwable {
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(receiver);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
