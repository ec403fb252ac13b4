/*
 * Creates objects and calls instance or static methods by name through reflection, caching the
 * Class and Method objects it looks up in one static map. Class entries are keyed by class name
 * and method entries by the key buildMethodKey forms. Both kinds sit behind WeakReferences, so a
 * cleared entry is simply looked up again. Every failure, from a missing class to an exception
 * thrown by the target, is caught and returned as null, which callers cannot tell apart from a
 * method that returned null.
 */
package com.nd.overseas.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils2 {
    /**
     * Values are WeakReferences to either a Class or a Method; readers check the type with
     * instanceof because both kinds share this map.
     */
    private static Map<String, WeakReference<Object>> refCache = new HashMap();

    /**
     * paramClzs must match a public constructor exactly, since getConstructor does not search
     * non-public ones; args are passed in the same order.
     */
    public static Object createInstance(String clsName, Class<?>[] paramClzs, Object... args) {
        Object cls = null;
        Object in = (WeakReference)refCache.get(clsName);
        if (in != null) {
            cls = ((WeakReference)in).get();
        }

        try {
            // A cleared reference or a non-Class value under this key causes a fresh
            // Class.forName, which replaces the entry.
            if (cls == null || !(cls instanceof Class<?>)) {
                cls = Class.forName(clsName);
                refCache.put(clsName, new WeakReference(cls));
            }

            Constructor<?> ctor = ((Class)cls).getConstructor(paramClzs);
            return ctor.newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object in, String name, Class<?>[] paramClzs, Object... args) {
        if (in == null) {
            return null;
        } else {
            // Uses the object's runtime class, so the method must be declared on that exact class,
            // because getDeclaredMethod does not find inherited methods.
            String key = in.getClass().getName();
            String methodKey = buildMethodKey(key, name, paramClzs);
            Object method = null;
            Object cls = (WeakReference)refCache.get(methodKey);
            if (cls != null) {
                method = ((WeakReference)cls).get();
            }

            try {
                // On a cache miss the Class is taken from the cache or loaded, then the Method is
                // resolved and cached under its method key; a hit skips both steps.
                if (method == null || !(method instanceof Method)) {
                    cls = (WeakReference)refCache.get(key);
                    if (cls != null) {
                        method = ((WeakReference)cls).get();
                    }

                    if (method == null || !(method instanceof Class<?>)) {
                        method = Class.forName(key);
                        refCache.put(key, new WeakReference(method));
                    }

                    // Non-public methods are found but not made accessible, so invoking one that
                    // this class may not access fails and yields null.
                    method = ((Class)method).getDeclaredMethod(name, paramClzs);
                    refCache.put(methodKey, new WeakReference(method));
                }

                return ((Method)method).invoke(in, args);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Uses the same two-level cache as invokeMethod, but the caller names the class and the method
     * is invoked with a null receiver, so it must be static.
     */
    public static Object invokeStaticMethod(String clsName, String methodName, Class<?>[] paramClzs, Object... args) {
        String methodKey = buildMethodKey(clsName, methodName, paramClzs);
        Object method = null;
        Object cls = (WeakReference)refCache.get(methodKey);
        if (cls != null) {
            method = ((WeakReference)cls).get();
        }

        try {
            if (method == null || !(method instanceof Method)) {
                cls = (WeakReference)refCache.get(clsName);
                if (cls != null) {
                    method = ((WeakReference)cls).get();
                }

                if (method == null || !(method instanceof Class<?>)) {
                    method = Class.forName(clsName);
                    refCache.put(clsName, new WeakReference(method));
                }

                method = ((Class)method).getDeclaredMethod(methodName, paramClzs);
                refCache.put(methodKey, new WeakReference(method));
            }

            return ((Method)method).invoke((Object)null, args);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds keys such as "a.B.foo(java.lang.String,int)" for class "a.B", name "foo" and
     * {String.class, int.class}. A null or empty parameter array gives "a.B.foo()", and null
     * entries are skipped.
     */
    private static String buildMethodKey(String in, String name, Class<?>[] paramClzs) {
        StringBuilder sb = new StringBuilder();
        sb.append(in);
        sb.append(".");
        sb.append(name);
        sb.append("(");
        boolean hasParamClz = false;
        if (paramClzs != null) {
            Class[] classes = paramClzs;
            int length = paramClzs.length;

            for(int i = 0; i < length; ++i) {
                Class clz = classes[i];
                if (clz != null) {
                    sb.append(clz.getName());
                    sb.append(",");
                    hasParamClz = true;
                }
            }
        }

        // Drops the trailing comma; the flag keeps the "(" from being cut when no type was
        // appended.
        if (hasParamClz) {
            sb.setLength(sb.length() - 1);
        }

        sb.append(")");
        return sb.toString();
    }
}
